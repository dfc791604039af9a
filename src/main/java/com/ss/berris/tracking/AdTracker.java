/*
 * Logs each ad unit step through Analytics. Each public method names a step, and track sends it as
 * event ad_<unitId>, with the step as the action and an optional detail.
 */
package com.ss.berris.tracking;

import android.content.Context;

import com.ss.berris.analytics.Analytics;

/**
 * Records each step of an ad unit's life.
 */
public class AdTracker {
    private final Context context;

    public AdTracker(Context context) {
        this.context = context;
    }

    /**
     * For example, unit 1 failing with the message timeout logs ad_1/failLoad/timeout; a null
     * detail is dropped.
     */
    private void track(int unitId, String step, String detail) {
        Analytics.Companion.logEvent(context, "ad_" + unitId, step, detail);
    }

    public void startLoad(int unitId) {
        track(unitId, "startLoad", null);
    }

    public void finishLoad(int unitId) {
        track(unitId, "finishLoad", null);
    }

    public void markReady(int unitId) {
        track(unitId, "ready", null);
    }

    public void markClicked(int unitId) {
        track(unitId, "clicked", null);
    }

    public void markShown(int unitId) {
        track(unitId, "shown", null);
    }

    public void failLoad(int unitId, String message) {
        track(unitId, "failLoad", message);
    }
}
