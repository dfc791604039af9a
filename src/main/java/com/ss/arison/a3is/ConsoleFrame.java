/*
 * Contract for the frame drawn around the console. createView builds its views, and setConsole
 * hands it the AdvanceConsole through which showOverlay displays views. The other methods restyle,
 * resize or animate the frame.
 */
package com.ss.arison.a3is;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.ss.aris.open.console.impl.AdvanceConsole;
import com.ss.aris.open.console.impl.ITab;
import com.ss.aris.open.pipes.entity.Pipe;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The frame around the console.
 */
public interface ConsoleFrame {

    View createView(Context context, ViewGroup parent);

    ITab showOverlay(View view, Pipe pipe);

    void setConsole(AdvanceConsole console);

    void animateIn(Function0<Unit> then);

    void setColorScheme(int color);

    void onResize(int width, int height);

    void setTypeface(Typeface typeface);
}
