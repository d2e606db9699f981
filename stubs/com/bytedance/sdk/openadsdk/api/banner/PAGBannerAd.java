// Stand-in for Pangle's banner ad: its view reports the impression when attached and a click when clicked.
package com.bytedance.sdk.openadsdk.api.banner;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.PAGAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PAGBannerAd extends PAGAd {
    private PAGBannerAdInteractionListener listener;
    private View bannerView;

    private PAGBannerAd(String placementId, PAGBannerSize size) {
        super(placementId);
        FrameLayout view = new FrameLayout(PAGSdk.getContext());
        // The size is applied as pixels here, since setMinimumWidth and setMinimumHeight take px,
        // though Pangle's banner size is in dp; no density conversion is done.
        view.setMinimumWidth(size.width);
        view.setMinimumHeight(size.height);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onAdShowed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        bannerView = view;
    }

    public static void loadAd(String placementId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        load(placementId, listener, id -> new PAGBannerAd(id, request.size));
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The banner's view; null after destroy(). */
    public View getBannerView() {
        return bannerView;
    }

    public void destroy() {
        listener = null;
        bannerView = null;
    }
}
