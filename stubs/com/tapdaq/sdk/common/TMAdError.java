/* Stand-in for the Tapdaq ad SDK (an ad service, not rebuilt here): an ad error with no sub-errors. */
package com.tapdaq.sdk.common;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TMAdError {
    private final int errorCode;
    private final String errorMessage;

    public TMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Map<String, List<TMAdError>> getSubErrors() {
        return Collections.emptyMap();
    }
}
