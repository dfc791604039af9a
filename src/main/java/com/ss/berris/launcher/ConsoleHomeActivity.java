/*
 * Home screen that hosts the console inside a ClassicConsoleTab and serves as that frame's
 * AdvanceConsole. When the frame asks for an overlay, this records the pipe, adds the view centred
 * over the root, and keeps the view with its removal callback. Back then removes that overlay and
 * runs the callback. Only when no overlay is held does back reach the activity's normal handling.
 */
package com.ss.berris.launcher;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.hack.launcher.skull.R;
import com.ss.aris.ConsoleStyle;
import com.ss.aris.console.ClassicConsoleTab;
import com.ss.aris.open.console.impl.AdvanceConsole;
import com.ss.aris.open.pipes.ExecutionStatistics;
import com.ss.aris.open.pipes.entity.Pipe;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The home screen: the console in its classic frame.
 */
public class ConsoleHomeActivity extends Activity implements AdvanceConsole {
    private FrameLayout root;
    private View overlay;
    private Function0<Unit> onOverlayRemoved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_console_home);
        root = findViewById(R.id.console_root);
        ClassicConsoleTab frame = new ClassicConsoleTab();
        root.addView(frame.createView(this, root));
        frame.setConsole(this);
        frame.setColorScheme(new ConsoleStyle().getBoundaryColor());
        frame.animateIn(() -> Unit.INSTANCE);
    }

    @Override
    public void displayOverlay(View view, Pipe pipe, int width, int height, Function0<Unit> onRemoved) {
        // Every displayed overlay counts as one launch of its pipe in the statistics.
        ExecutionStatistics.getInstance(this).record(pipe);
        root.addView(view, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        overlay = view;
        onOverlayRemoved = onRemoved;
    }

    /**
     * Back removes the overlay first.
     */
    @Override
    public void onBackPressed() {
        if (overlay == null) {
            super.onBackPressed();
            return;
        }
        root.removeView(overlay);
        // Cleared so that the next back press leaves the screen unless another overlay is
        // displayed first.
        overlay = null;
        onOverlayRemoved.invoke();
    }
}
