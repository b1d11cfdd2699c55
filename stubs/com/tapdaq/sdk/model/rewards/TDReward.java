/* Stand-in for the Tapdaq ad SDK (an ad service, not rebuilt here): a rewarded video's reward; the stand-in never grants one. */
package com.tapdaq.sdk.model.rewards;

import org.json.JSONObject;

public class TDReward {
    private String rewardId, tag, name;
    private int value;
    private boolean valid;
    private JSONObject custom_json;

    public String getRewardId() {
        return rewardId;
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public boolean isValid() {
        return valid;
    }

    public JSONObject getCustom_json() {
        return custom_json;
    }
}
