// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): not the real SDK.
package com.google.android.gms.ads.rewarded;

/** Handed to OnUserEarnedRewardListener; the project reads nothing from it. */
public final class RewardItem {
}
