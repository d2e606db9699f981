/*
 * Receives rewarded video events: each ad callback is forwarded, with an error code or a reward
 * type and amount where the callback has one.
 */
package com.telmelio.gss.playservices;

public interface IADMobRVCallbackListener {
    void onRewardedVideoStarted();
    void onRewardedVideoAdOpened();
    void onRewardedVideoAdLoaded();
    void onRewardedVideoAdLeftApplication();
    void onRewardedVideoAdFailedToLoad(int errorCode);
    void onRewardedVideoAdClosed();
    void onRewarded(String type, int amount);
}
