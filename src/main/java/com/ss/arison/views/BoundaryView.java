/*
 * A FrameLayout that draws a rectangular border, in the colour given to setBoundaryColor, over its
 * children.
 */
package com.ss.arison.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Draws a border over its content.
 */
public class BoundaryView extends FrameLayout {
    private final Paint paint = new Paint();

    public BoundaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBoundaryColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The border is drawn after the children so it sits on top. It is inset by half the stroke
        // because a stroke straddles its path, so a 4px stroke runs from 2 to width minus 2.
        float inset = paint.getStrokeWidth() / 2;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
    }
}
