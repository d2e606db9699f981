// Stand-in for BidMachine's banner view: it loads an auctioned request, reports the impression when attached and a click when clicked.
package io.bidmachine.banner;

import android.content.Context;
import android.widget.FrameLayout;

import io.bidmachine.utils.BMError;

public class BannerView extends FrameLayout {
    private BannerListener listener;

    public BannerView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(this);
        });
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void load(BannerRequest request) {
        if (listener == null) return;
        BMError error = request.loadError();
        if (error != null) listener.onAdLoadFailed(this, error);
        else listener.onAdLoaded(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) listener.onAdImpression(this);
    }

    public void destroy() {
        listener = null;
    }
}
