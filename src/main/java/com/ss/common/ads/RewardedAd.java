/*
 * Rewarded video ad contract: load a unit with a listener for its events, show it, then destroy
 * it.
 */
package com.ss.common.ads;

import android.app.Activity;
import android.content.Context;

public interface RewardedAd {
    void load(Activity activity, String unitId, RewardedVideoListener listener);

    void show();

    void destroy(Context context);
}
