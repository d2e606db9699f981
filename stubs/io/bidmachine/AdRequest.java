// Stand-in for what BidMachine's ad requests share: a local auction priced from the request itself.
package io.bidmachine;

import android.content.Context;

import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

public abstract class AdRequest<R extends AdRequest<R>> {
    /** Code of a request made before BidMachine was initialized. */
    public static final int NOT_INITIALIZED = 101;
    /** Code of a load from a request that has no auction result or was destroyed. */
    public static final int NO_AUCTION = 102;

    public interface AdRequestListener<R> {
        void onRequestSuccess(R request, AuctionResult auctionResult);

        void onRequestFailed(R request, BMError error);

        void onRequestExpired(R request);
    }

    /** What the request builders share: the listener, which must be set before build(), and the placement id. */
    public abstract static class Builder<B extends Builder<B, L>, L extends AdRequestListener<?>> {
        protected L listener;
        protected String placementId = "";

        @SuppressWarnings("unchecked")
        public B setListener(L listener) {
            this.listener = listener;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setPlacementId(String placementId) {
            this.placementId = placementId;
            return (B) this;
        }
    }

    private final AdRequestListener<R> listener;
    private final String format;
    private final String placementId;
    private AuctionResult auctionResult;
    private boolean destroyed;

    protected AdRequest(Builder<?, ? extends AdRequestListener<R>> builder, String format) {
        this.listener = builder.listener;
        this.format = format;
        this.placementId = builder.placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(placementId=" + placementId + ")";
    }

    protected abstract double price();

    /** Runs the auction synchronously: onRequestSuccess with the result, or onRequestFailed when not initialized. */
    public void request(Context context) {
        if (!BidMachine.isInitialized()) {
            if (listener != null) listener.onRequestFailed(self(), new BMError(NOT_INITIALIZED, "not initialized"));
            return;
        }
        auctionResult = new AuctionResult(price(), format);
        if (listener != null) listener.onRequestSuccess(self(), auctionResult);
    }

    /** Null before a successful request. */
    public AuctionResult getAuctionResult() {
        return auctionResult;
    }

    public void destroy() {
        destroyed = true;
    }

    /** Tells the listener the auction result has expired, as the SDK does some time after success. */
    public void expire() {
        if (listener != null) listener.onRequestExpired(self());
    }

    /** The error an ad gets when it loads this request, or null when the request holds a live auction. */
    public BMError loadError() {
        return destroyed || auctionResult == null ? new BMError(NO_AUCTION, "No auction to load") : null;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }
}
