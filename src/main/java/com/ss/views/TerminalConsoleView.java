/*
 * A text view for console output whose text color can be set and whose whole view fades in or out.
 */
package com.ss.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class TerminalConsoleView extends TextView {

    public TerminalConsoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        setTextColor(color);
    }

    /**
     * Fades the console in (or out), then calls back.
     */
    public void playAnimation(boolean in, Function0<Unit> then) {
        setAlpha(in ? 0f : 1f);
        // The animator starts by itself on the next frame. With in=true alpha goes from 0 to 1,
        // and then runs when the fade ends.
        animate().alpha(in ? 1f : 0f).withEndAction(then::invoke);
    }
}
