package com.ss.aris.open.console.impl;

import android.view.View;

import com.ss.aris.open.pipes.entity.Pipe;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface AdvanceConsole {

    /**
     * Shows the view over the console at the given size; onRemoved runs when it is taken away.
     */
    void displayOverlay(View view, Pipe pipe, int width, int height, Function0<Unit> onRemoved);
}
