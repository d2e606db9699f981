// Stand-in for the Mintegral SDK (com.mbridge.msdk), not the real library.
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.RelativeLayout;

public class MBBannerView extends RelativeLayout {
    private BannerAdWithCodeListener listener;
    private MBridgeIds ids;
    private String requestId;
    private boolean loaded;
    private boolean impressionLogged;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setBannerAdListener(BannerAdWithCodeListener listener) {
        this.listener = listener;
    }

    public void load() {
        request(false, null);
    }

    /** A blank token fails the load. */
    public void loadFromBid(String bidToken) {
        request(true, bidToken);
    }

    /** Calls back on the main looper, after the caller's load call has returned. */
    private void request(boolean fromBid, String bidToken) {
        int refused = FullScreenHandler.refusal(fromBid, bidToken);
        requestId = FullScreenHandler.nextRequestId();
        FullScreenHandler.MAIN.post(() -> {
            loaded = refused == 0;
            impressionLogged = false;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onLoadSuccessed(ids);
                logImpression();
            } else {
                listener.onLoadFailedWithCode(ids, refused, FullScreenHandler.REASONS[refused]);
            }
        });
    }

    /** One impression per load, once the loaded banner is on screen. */
    private void logImpression() {
        if (loaded && !impressionLogged && isAttachedToWindow() && listener != null) {
            impressionLogged = true;
            listener.onLogImpression(ids);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logImpression();
    }

    /** A click opens the ad's landing page full screen. */
    @Override
    public boolean performClick() {
        super.performClick();
        if (listener != null) {
            listener.onClick(ids);
            listener.showFullScreen(ids);
        }
        return true;
    }

    /** Drops the listener: no later callback. */
    public void release() {
        listener = null;
    }

    public String getCreativeIdWithUnitId() {
        return requestId == null ? null : ids.getUnitId() + "-" + requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
