// Stand-in for the Fyber Marketplace SDK: shows a filled full-screen spot; the whole show runs inside show().
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    /** Stand-in only: when true, each show also clicks the ad. */
    public static boolean clickOnShow;

    private InneractiveFullscreenAdEventsListener eventsListener;
    private InneractiveFullScreenAdRewardedListener rewardedListener;

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) { eventsListener = listener; }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) { rewardedListener = listener; }

    /** A spot not ready or a finishing activity fails; otherwise impression, [click], reward, dismiss, and the spot is used up. */
    public void show(Activity activity) {
        InneractiveAdSpot adSpot = spot;
        if (adSpot == null || !adSpot.isReady() || activity.isFinishing()) {
            eventsListener.onAdEnteredErrorState(adSpot, new AdDisplayError(
                    activity.isFinishing() ? "activity is finishing" : "spot not ready"));
            return;
        }
        adSpot.consume();
        eventsListener.onAdImpression(adSpot);
        if (clickOnShow) eventsListener.onAdClicked(adSpot);
        if (rewardedListener != null) rewardedListener.onAdRewarded(adSpot);
        eventsListener.onAdDismissed(adSpot);
    }
}
