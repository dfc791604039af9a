package com.ss.berris.impl;

import android.content.Context;

/**
 * App-wide state; the Application initialises it.
 */
public class Settings {
    private static Context context;

    public static void init(Context context) {
        Settings.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Premium by a single purchase, points or as a VIP.
     */
    public static boolean isPremium() {
        Prefs prefs = new Prefs(context);
        return prefs.isPremium() || prefs.isVip();
    }

    public static boolean isSinglePremium() {
        return new Prefs(context).isPremium();
    }

    public static String getVersion() {
        return new Prefs(context).packageInfo().versionName;
    }
}
