// Stand-in for the Fyber Marketplace SDK: shows a filled banner spot in a given container.
package com.fyber.inneractive.sdk.external;

import android.view.View;
import android.view.ViewGroup;

public class InneractiveAdViewUnitController extends InneractiveUnitController {
    private InneractiveAdViewEventsListener eventsListener;

    public void setEventsListener(InneractiveAdViewEventsListener listener) { eventsListener = listener; }

    /** Adds the ad's view: one impression when it is on screen, a click on each performClick(). A spot not ready fails. */
    public void bindView(ViewGroup container) {
        InneractiveAdSpot adSpot = spot;
        if (adSpot == null || !adSpot.isReady()) {
            eventsListener.onAdEnteredErrorState(adSpot, new AdDisplayError("spot not ready"));
            return;
        }
        View ad = new View(container.getContext());
        ad.setOnClickListener(v -> {
            if (adSpot.isReady()) eventsListener.onAdClicked(adSpot);
        });
        ad.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (adSpot.isReady()) eventsListener.onAdImpression(adSpot);
            }

            @Override public void onViewDetachedFromWindow(View v) {}
        });
        container.addView(ad);
    }
}
