/* Stand-in for the Tapdaq ad SDK (an ad service, not rebuilt here): initialisation callbacks. */
package com.tapdaq.sdk.listeners;

import com.tapdaq.sdk.common.TMAdError;

public class TMInitListener {
    public void didInitialise() {
    }

    public void didFailToInitialise(TMAdError error) {
    }
}
