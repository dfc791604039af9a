/*
 * Hands out the rewarded and interstitial ad objects behind the app's two shared ad interfaces.
 */
package com.ss.common.ads

import standin.StandInInterstitialAd
import standin.StandInRewardedAd

class AdFactory {
    companion object {
        fun createRewarded(): RewardedAd = StandInRewardedAd()

        fun createInterstitial(): InterstitialAd = StandInInterstitialAd()
    }
}
