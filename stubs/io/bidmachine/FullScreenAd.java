// Stand-in for what BidMachine's full-screen ads share: loading an auctioned request and a show that plays through at once.
package io.bidmachine;

import java.util.function.Consumer;

import io.bidmachine.utils.BMError;

public abstract class FullScreenAd<A, L extends FullScreenAdListener<A>, R extends AdRequest<R>> {
    /** Code of a show with nothing loaded to show. */
    public static final int NOTHING_TO_SHOW = 103;

    private L listener;
    private R request;
    private boolean canShow;

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void load(R request) {
        BMError error = request.loadError();
        if (error != null) {
            notify(l -> l.onAdLoadFailed(self(), error));
            return;
        }
        this.request = request;
        canShow = true;
        notify(l -> l.onAdLoaded(self()));
    }

    public boolean canShow() {
        return canShow;
    }

    public void show() {
        if (!canShow) {
            notify(l -> l.onAdShowFailed(self(), new BMError(NOTHING_TO_SHOW, "Nothing to show")));
            return;
        }
        canShow = false;
        notify(l -> l.onAdImpression(self()));
        onPlayed();
        notify(l -> l.onAdClosed(self(), true));
    }

    /** Runs between the impression and the close of a show. */
    protected void onPlayed() {
    }

    /** Tells the listener the loaded ad has expired. */
    public void expire() {
        canShow = false;
        notify(l -> l.onAdExpired(self()));
    }

    public void destroy() {
        listener = null;
        canShow = false;
    }

    protected R request() {
        return request;
    }

    protected void notify(Consumer<L> call) {
        if (listener != null) call.accept(listener);
    }

    @SuppressWarnings("unchecked")
    private A self() {
        return (A) this;
    }
}
