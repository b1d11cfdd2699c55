/* Stand-in for the Tapdaq ad SDK (an ad service, not rebuilt here): the settings handed to initialize, which no stand-in ad uses. */
package com.tapdaq.sdk;

import java.util.List;

public class TapdaqConfig {

    /**
     * Each setter here stores nothing.
     */
    public void registerTestDevices(int network, List<String> deviceIds) {
    }

    public void setAutoReloadAds(boolean autoReloadAds) {
    }

    public void setUserSubjectToGDPR(STATUS status) {
    }

    public void setConsentStatus(STATUS status) {
    }

    public void setAgeRestrictedUserStatus(STATUS status) {
    }
}
