// Stand-in for the Mintegral SDK (com.mbridge.msdk), not the real library: the load and show
// cycle that its four full-screen handlers share. The waterfall and bid forms of each call act
// alike, except that a bid load needs a non-blank token.
package com.mbridge.msdk.out;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class FullScreenHandler {
    /** Failure codes, passed with REASONS[code]. */
    static final int NOT_INITIALIZED = 1;
    static final int NO_BID_TOKEN = 2;
    static final int NOT_READY = 3;
    static final String[] REASONS = {null, "SDK not initialized", "bid token is blank", "ad not ready"};
    /** How long the ad's video plays. */
    public static final long PLAYBACK_MS = 5000;

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicInteger requests = new AtomicInteger();

    private final Context context;
    private final MBridgeIds ids;
    private FullScreenListener listener;
    private String requestId;
    private boolean ready;

    protected FullScreenHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    /** 0 when a load can be served, else the failure code. */
    static int refusal(boolean fromBid, String bidToken) {
        if (MBridgeSDKFactory.getMBridgeSDK().initializedAppId() == null) {
            return NOT_INITIALIZED;
        }
        return fromBid && (bidToken == null || bidToken.trim().isEmpty()) ? NO_BID_TOKEN : 0;
    }

    static String nextRequestId() {
        return "req" + requests.incrementAndGet();
    }

    /** A null listener drops every later callback. */
    protected void listen(FullScreenListener listener) {
        this.listener = listener;
    }

    public void load() {
        request(false, null);
    }

    /** A blank token fails the load. */
    public void loadFromBid(String bidToken) {
        request(true, bidToken);
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isBidReady() {
        return ready;
    }

    public void show() {
        present(null);
    }

    public void show(String rewardId) {
        present(rewardId);
    }

    public void showFromBid() {
        present(null);
    }

    public void showFromBid(String rewardId) {
        present(rewardId);
    }

    /** Calls back on the main looper, after the caller's load call has returned. */
    private void request(boolean fromBid, String bidToken) {
        int refused = refusal(fromBid, bidToken);
        requestId = nextRequestId();
        MAIN.post(() -> {
            ready = refused == 0;
            emit(l -> {
                if (ready) l.loaded(ids); else l.loadFailed(ids, refused, REASONS[refused]);
            });
        });
    }

    /**
     * Covers the constructor's Activity with the ad, where a click is an ad click. When its video
     * has played for PLAYBACK_MS, the end card shows and the ad closes with the view complete.
     */
    private void present(String rewardName) {
        if (!ready || !(context instanceof Activity)) {
            MAIN.post(() -> emit(l -> l.onShowFailWithCode(ids, NOT_READY, REASONS[NOT_READY])));
            return;
        }
        ready = false;
        Activity activity = (Activity) context;
        View overlay = new View(activity);
        overlay.setOnClickListener(v -> emit(l -> l.clicked(ids)));
        activity.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        MAIN.post(() -> emit(l -> l.onAdShow(ids)));
        MAIN.postDelayed(() -> {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            RewardInfo info = new RewardInfo(true, rewardName == null ? "reward" : rewardName, "1");
            emit(l -> {
                l.onVideoComplete(ids);
                l.onEndcardShow(ids);
                l.onAdClose(ids, info);
            });
        }, PLAYBACK_MS);
    }

    private void emit(Consumer<FullScreenListener> callback) {
        if (listener != null) {
            callback.accept(listener);
        }
    }

    public String getCreativeIdWithUnitId() {
        return requestId == null ? null : ids.getUnitId() + "-" + requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
