/*
 * Ignores load's activity and unit id; show() runs its events within one call, unlike a real ad,
 * which waits for the user.
 */
package standin;

import android.app.Activity;
import android.content.Context;

import com.ss.common.ads.RewardedAd;
import com.ss.common.ads.RewardedVideoListener;

/**
 * STAND-IN for the ad network's rewarded video (see AdNetwork).
 */
public final class StandInRewardedAd implements RewardedAd {
    private static final int REWARD_AMOUNT = 1;
    private RewardedVideoListener listener;

    @Override
    public void load(Activity activity, String unitId, RewardedVideoListener listener) {
        this.listener = listener;
        AdNetwork.load(new AdNetwork.LoadResult() {
            @Override
            public void onLoaded() {
                if (StandInRewardedAd.this.listener == listener) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (StandInRewardedAd.this.listener == listener) {
                    listener.onAdFailedToLoad(code);
                }
            }
        });
    }

    /** The user watches the whole video, unless a test has the user skip it. */
    @Override
    public void show() {
        RewardedVideoListener l = listener;
        if (l == null) {
            return;
        }
        l.onAdOpened();
        l.onVideoStarted();
        if (!AdNetwork.takeSkip()) {
            l.onVideoCompleted();
            l.onRewarded(REWARD_AMOUNT);
        }
        l.onAdClosed();
    }

    @Override
    public void destroy(Context context) {
        listener = null;
    }
}
