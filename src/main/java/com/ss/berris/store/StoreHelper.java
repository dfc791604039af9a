/*
 * Builds a store link for the package through ThemeLinkBuilder and opens it with a view intent in
 * a new task.
 */
package com.ss.berris.store;

import android.content.Context;

import com.ss.berris.launcher.ActivityLauncher;

import themes.ThemeLinkBuilder;

public class StoreHelper {

    /**
     * Opens the store page of an app.
     */
    public static void openStore(Context context, String packageName) {
        ActivityLauncher.openUrl(context, ThemeLinkBuilder.buildLink(context, packageName));
    }
}
