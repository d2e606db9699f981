// Stand-in for the InMobi SDK: a banner view; load answers synchronously, before it returns.
package com.inmobi.ads;

import android.content.Context;
import android.widget.RelativeLayout;
import com.inmobi.ads.listeners.BannerAdEventListener;
import java.util.HashMap;

public class InMobiBanner extends RelativeLayout {
    private final long placementId;
    private BannerAdEventListener listener;
    private boolean loaded;
    private boolean impressed;
    private boolean destroyed;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        setOnClickListener(v -> {
            if (loaded && !destroyed) listener.onAdClicked(this, new HashMap<>());
        });
    }

    public void setListener(BannerAdEventListener listener) { this.listener = listener; }

    public void setBannerSize(int widthDp, int heightDp) {
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new LayoutParams((int) (widthDp * density), (int) (heightDp * density)));
    }

    /**
     * This stub's body is empty and never refreshes, whereas InMobi's banner reloads at its
     * refresh interval while auto refresh is on.
     */
    public void setEnableAutoRefresh(boolean enabled) {}

    public void load() {
        if (destroyed) return;
        InMobiAdRequestStatus failure = InMobiAdRequestStatus.ofLoad(placementId);
        if (failure != null) {
            listener.onAdLoadFailed(this, failure);
            return;
        }
        loaded = true;
        listener.onAdLoadSucceeded(this, new AdMetaInfo());
        if (isAttachedToWindow()) impression();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) impression();
    }

    private void impression() {
        if (impressed || destroyed) return;
        impressed = true;
        listener.onAdImpression(this);
    }

    public void destroy() { destroyed = true; }
}
