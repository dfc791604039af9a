package com.ss.common.ads;

import android.app.Activity;

public interface InterstitialAd {

    interface LoadCallback {
        void onAdLoaded(InterstitialAd ad);

        void onAdFailed(String msg);
    }

    interface EventListener {
        void onAdShown(InterstitialAd ad);

        void onAdClicked(InterstitialAd ad);

        void onAdClosed();
    }

    /**
     * Loads asynchronously, so the load callback may be set after this call.
     */
    void load(Activity activity, String unitId);

    void setLoadCallback(LoadCallback callback);

    void setEventListener(EventListener listener);

    void show();

    void destroy();
}
