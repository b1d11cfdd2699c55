/* Stand-in for Facebook Audience Network (an ad service, not rebuilt here): banner sizes. */
package com.facebook.ads;

public enum AdSize {
    RECTANGLE_HEIGHT_250
}
