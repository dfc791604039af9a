/*
 * Sends purchase events to Analytics. track and trackErrorCode fold everything into one event name
 * that starts with purchase_. trackAction logs a fixed purchase_action event with the source and
 * action as its parts.
 */
package billing;

import android.content.Context;

import com.ss.berris.analytics.Analytics;

public class PurchaseAnalytics {

    public static void track(Context context, String source, String action) {
        Analytics.Companion.track(context, "purchase_" + source + "_" + action);
    }

    public static void trackErrorCode(Context context, int code) {
        Analytics.Companion.track(context, "purchase_error_" + code);
    }

    public static void trackAction(Context context, String source, String action) {
        Analytics.Companion.logEvent(context, "purchase_action", source, action);
    }
}
