/* Stand-in for the Tapdaq ad SDK (an ad service, not rebuilt here): a banner that stays an empty view. */
package com.tapdaq.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tapdaq.sdk.common.TMBannerAdSizes;
import com.tapdaq.sdk.listeners.TMAdListener;

public class TMBannerAdView extends View {

    public TMBannerAdView(Context context) {
        super(context);
        // no ad ever fills it, so it takes no room
        setVisibility(GONE);
    }

    /**
     * Reports the failure synchronously, before load returns.
     */
    public void load(Activity activity, TMBannerAdSizes size, TMAdListener listener) {
        listener.didFailToLoad(Tapdaq.noAd());
    }

    public void destroy(Context context) {
        // no ad was ever loaded, so there is nothing to release
    }
}
