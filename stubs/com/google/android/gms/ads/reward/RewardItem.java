// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): not the real SDK.
package com.google.android.gms.ads.reward;

/** What a rewarded video gave. */
public interface RewardItem {
    String getType();

    int getAmount();
}
