/* Stand-in for the Tapdaq ad SDK (an ad service, not rebuilt here): a consent/GDPR status value. */
package com.tapdaq.sdk;

public enum STATUS {
    TRUE, FALSE, UNKNOWN
}
