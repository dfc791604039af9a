/*
 * Events of one rewarded video ad, from loading through opening, playback, reward and close, or a
 * failed load.
 */
package com.ss.common.ads;

public interface RewardedVideoListener {
    void onAdLoaded();

    void onAdOpened();

    void onVideoStarted();

    void onVideoCompleted();

    void onRewarded(int amount);

    void onAdClosed();

    void onAdFailedToLoad(int errorCode);
}
