/*
 * Opens a URL with an ACTION_VIEW intent; the new-task flag lets a context that is not an Activity
 * start it.
 */
package com.ss.berris.launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ActivityLauncher {

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
