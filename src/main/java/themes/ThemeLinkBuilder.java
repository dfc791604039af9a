package themes;

import android.content.Context;

public class ThemeLinkBuilder {

    /**
     * The store link of a theme, telling the theme which launcher sent the user.
     */
    public static String buildLink(Context context, String packageName) {
        return "market://details?id=" + packageName + "&referrer=utm_source%3D" + context.getPackageName();
    }
}
