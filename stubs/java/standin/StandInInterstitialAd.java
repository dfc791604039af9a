/*
 * Ignores load's activity and unit id; show() reports shown, then closed, at once, unlike a real
 * ad, which waits for the user.
 */
package standin;

import android.app.Activity;

import com.ss.common.ads.InterstitialAd;

/**
 * STAND-IN for the ad network's interstitial (see AdNetwork).
 */
public final class StandInInterstitialAd implements InterstitialAd {
    private LoadCallback loadCallback;
    private EventListener eventListener;

    @Override
    public void load(Activity activity, String unitId) {
        AdNetwork.load(new AdNetwork.LoadResult() {
            @Override
            public void onLoaded() {
                if (loadCallback != null) {
                    loadCallback.onAdLoaded(StandInInterstitialAd.this);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (loadCallback != null) {
                    loadCallback.onAdFailed(message);
                }
            }
        });
    }

    @Override
    public void setLoadCallback(LoadCallback callback) {
        loadCallback = callback;
    }

    @Override
    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    /** The user looks at the ad, then closes it. */
    @Override
    public void show() {
        EventListener l = eventListener;
        if (l == null) {
            return;
        }
        l.onAdShown(this);
        l.onAdClosed();
    }

    @Override
    public void destroy() {
        loadCallback = null;
        eventListener = null;
    }
}
