/*
 * TextView that shows an int as text and can pop it to mark a change.
 */
package com.ss.berris.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NumberView extends TextView {

    public NumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberText(int number) {
        setText(String.valueOf(number));
    }

    /**
     * Pops the number to show that it changed.
     */
    public void playAnimation() {
        // The number jumps to 150% and animates back to normal size over the default duration.
        setScaleX(1.5f);
        setScaleY(1.5f);
        animate().scaleX(1f).scaleY(1f);
    }
}
