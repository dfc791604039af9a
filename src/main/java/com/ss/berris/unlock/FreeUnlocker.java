package com.ss.berris.unlock;

import android.app.Activity;

import com.ss.berris.launcher.HomeLauncher;

/**
 * Unlocks for free when this app is made the default home.
 */
public class FreeUnlocker {
    private final Activity activity;

    public FreeUnlocker(Activity activity) {
        this.activity = activity;
    }

    public void unlock() {
        new HomeLauncher(activity).open();
    }
}
