// Stand-in for the Fyber Marketplace SDK: one ad spot; requests answer synchronously, before they return.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdSpot {
    private RequestListener requestListener;
    private boolean ready;
    private boolean destroyed;

    public void addUnitController(InneractiveUnitController controller) { controller.spot = this; }

    public void setRequestListener(RequestListener listener) { requestListener = listener; }

    /** Fills a spot id of digits only; any other gets NO_FILL. */
    public void requestAd(InneractiveAdRequest request) {
        answer(request.spotId.matches("\\d+") ? null : InneractiveErrorCode.NO_FILL);
    }

    /** Fills non-blank markup; blank markup gets SERVER_INVALID_RESPONSE. */
    public void loadAd(String markup) {
        answer(markup == null || markup.trim().isEmpty() ? InneractiveErrorCode.SERVER_INVALID_RESPONSE : null);
    }

    private void answer(InneractiveErrorCode error) {
        if (destroyed) return;
        if (InneractiveAdManager.appId == null) error = InneractiveErrorCode.SDK_NOT_INITIALIZED;
        ready = error == null;
        if (requestListener == null) return;
        if (ready) requestListener.onInneractiveSuccessfulAdRequest(this);
        else requestListener.onInneractiveFailedAdRequest(this, error);
    }

    public boolean isReady() { return ready && !destroyed; }

    void consume() { ready = false; }

    public void destroy() {
        destroyed = true;
        ready = false;
    }

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }
}
