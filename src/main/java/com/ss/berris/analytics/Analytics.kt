/*
 * Sends every event to the debug log under the Analytics tag. track forwards to logEvent, which
 * joins event, action and label with slashes and drops the null ones.
 */
package com.ss.berris.analytics

import android.content.Context
import com.ss.common.Logger

/**
 * Logs the app's events.
 */
class Analytics {
    companion object {
        fun track(context: Context, event: String) {
            logEvent(context, event)
        }

        fun logEvent(context: Context, event: String, action: String? = null, label: String? = null) {
            Logger.d("Analytics", listOfNotNull(event, action, label).joinToString("/"))
        }

        fun logParam(context: Context, event: String, key: String, value: String) {
            Logger.d("Analytics", "$event: $key=$value")
        }
    }
}
