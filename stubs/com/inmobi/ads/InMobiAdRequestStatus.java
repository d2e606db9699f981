// Stand-in for the InMobi SDK: the status of a failed request.
package com.inmobi.ads;

import com.inmobi.sdk.InMobiSdk;

public class InMobiAdRequestStatus {
    private final StatusCode statusCode;
    private final String message;

    public InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() { return statusCode; }

    public String getMessage() { return message; }

    /** The failure of a load for this placement id, or null when it fills. */
    static InMobiAdRequestStatus ofLoad(long placementId) {
        if (!InMobiSdk.isInitialized()) return new InMobiAdRequestStatus(StatusCode.INTERNAL_ERROR, "SDK not initialized");
        if (placementId <= 0) return new InMobiAdRequestStatus(StatusCode.REQUEST_INVALID, "invalid placement id " + placementId);
        return null;
    }

    public enum StatusCode { REQUEST_INVALID, INTERNAL_ERROR }
}
