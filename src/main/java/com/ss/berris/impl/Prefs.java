/*
 * Wraps a private preferences file holding the premium, VIP and shared flags, each false until it
 * is set. Install facts come from the package manager instead. The promotion window is computed
 * from the first install time rather than stored.
 */
package com.ss.berris.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Purchase state and install facts, kept on the device.
 */
public class Prefs {
    // the promotion runs for a day after install
    private static final long PROMOTION_LENGTH = 24 * 60 * 60 * 1000L;
    private final Context context;
    private final SharedPreferences prefs;

    public Prefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /**
     * Looks up the app's own package, turning the checked not-found exception into an
     * IllegalStateException.
     */
    PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public long getInstallTime() {
        return packageInfo().firstInstallTime;
    }

    public long getPromotionEndTime() {
        // The window is the install time plus 86,400,000 ms, so an install time of 1,000 gives an
        // end of 86,401,000.
        return getInstallTime() + PROMOTION_LENGTH;
    }

    /**
     * The store that installed the app, or null.
     */
    public String getOriginalInfo() {
        return context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }

    public boolean isPremium() {
        return prefs.getBoolean("premium", false);
    }

    public void setPremium(boolean premium) {
        prefs.edit().putBoolean("premium", premium).apply();
    }

    public boolean isVip() {
        return prefs.getBoolean("vip", false);
    }

    public void setVIP(boolean vip) {
        prefs.edit().putBoolean("vip", vip).apply();
    }

    public boolean isShared() {
        return prefs.getBoolean("shared", false);
    }

    public void setShared(boolean shared) {
        prefs.edit().putBoolean("shared", shared).apply();
    }
}
