package com.ss.berris.impl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Points earned by watching ads, kept on the device.
 */
public class PointsStore {
    private final SharedPreferences prefs;

    public PointsStore(Context context) {
        prefs = context.getSharedPreferences("points", Context.MODE_PRIVATE);
    }

    public int getPoints() {
        return prefs.getInt("points", 0);
    }

    /**
     * Records the reward time too; returns the new total.
     */
    public int addPoints(int points) {
        int total = getPoints() + points;
        prefs.edit().putInt("points", total).putLong("lastRewardTime", System.currentTimeMillis()).apply();
        return total;
    }

    public long getLastRewardTime() {
        return prefs.getLong("lastRewardTime", 0);
    }

    public void setPointsUnlocked(boolean unlocked) {
        prefs.edit().putBoolean("pointsUnlocked", unlocked).apply();
    }
}
