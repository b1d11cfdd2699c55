/* Stand-in for the Tapdaq ad SDK (an ad service, not rebuilt here): ad callbacks, all empty by default. */
package com.tapdaq.sdk.listeners;

import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.model.rewards.TDReward;

public class TMAdListener {
    public void didLoad() {
    }

    public void didFailToLoad(TMAdError error) {
    }

    public void didClick() {
    }

    public void didRefresh() {
    }

    public void didFailToRefresh(TMAdError error) {
    }

    public void didClose() {
    }

    public void didVerify(TDReward reward) {
    }
}
