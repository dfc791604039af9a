package com.ss.berris.impl;

import config.RemoteConfig;

public class ThemeStore {

    /**
     * The theme store can be locked remotely.
     */
    public static boolean isLocked() {
        return new RemoteConfig().getBoolean("theme_store_locked");
    }
}
