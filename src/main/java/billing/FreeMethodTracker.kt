/*
 * Tracks an event named free_<source>_<event>, and a null source shows up as the text null.
 */
package billing

import android.content.Context
import com.ss.berris.analytics.Analytics

class FreeMethodTracker {
    companion object {
        fun track(context: Context, source: String?, event: String) {
            Analytics.track(context, "free_${source}_$event")
        }
    }
}
