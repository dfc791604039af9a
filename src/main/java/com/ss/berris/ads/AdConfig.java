package com.ss.berris.ads;

import android.content.Context;

import com.hack.launcher.skull.R;

public class AdConfig {
    public static final Units units = new Units();

    public static final class Units {

        public int getRewardedId() {
            return 0;
        }

        public int getInterstitialId() {
            return 1;
        }

        /**
         * The ad network's unit id of one of the app's ad units.
         */
        public String getUnitId(Context context, int id) {
            return context.getResources().getStringArray(R.array.ad_unit_ids)[id];
        }
    }
}
