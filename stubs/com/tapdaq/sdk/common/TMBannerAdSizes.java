/* Stand-in for the Tapdaq ad SDK (an ad service, not rebuilt here): banner sizes. */
package com.tapdaq.sdk.common;

public enum TMBannerAdSizes {
    MEDIUM_RECT
}
