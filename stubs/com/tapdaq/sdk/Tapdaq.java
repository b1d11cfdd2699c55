/*
 * Stand-in for the Tapdaq ad SDK (an ad service, not rebuilt here): initialisation reports that it
 * is done, no ad is ever ready (so there is none to show), and every load reports a failure
 * through its listener.
 */
package com.tapdaq.sdk;

import android.app.Activity;

import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.listeners.TMInitListener;

public class Tapdaq {
    private static final Tapdaq INSTANCE = new Tapdaq();
    private final TapdaqConfig config = new TapdaqConfig();

    public static Tapdaq getInstance() {
        return INSTANCE;
    }

    public TapdaqConfig config() {
        return config;
    }

    /**
     * Ignores the app id, client key and config and calls didInitialise at once, where the real
     * SDK starts up from them and can report didFailToInitialise instead.
     */
    public void initialize(Activity activity, String appId, String clientKey, TapdaqConfig config, TMInitListener listener) {
        listener.didInitialise();
    }

    public boolean isRewardedVideoReady(Activity activity, String placementTag) {
        return false;
    }

    public boolean isVideoReady(Activity activity, String placementTag) {
        return false;
    }

    public boolean isInterstitialReady(Activity activity, String placementTag) {
        return false;
    }

    public void showRewardedVideo(Activity activity, String placementTag, TMAdListener listener) {
    }

    public void showVideo(Activity activity, String placementTag, TMAdListener listener) {
    }

    public void showInterstitial(Activity activity, String placementTag, TMAdListener listener) {
    }

    public void loadVideo(Activity activity, TMAdListener listener) {
        listener.didFailToLoad(noAd());
    }

    public void loadVideo(Activity activity, String placementTag, TMAdListener listener) {
        listener.didFailToLoad(noAd());
    }

    public void loadRewardedVideo(Activity activity, TMAdListener listener) {
        listener.didFailToLoad(noAd());
    }

    public void loadRewardedVideo(Activity activity, String placementTag, TMAdListener listener) {
        listener.didFailToLoad(noAd());
    }

    static TMAdError noAd() {
        return new TMAdError(1000, "No ad available (stand-in SDK)");
    }
}
