package com.ss.aris.console;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hack.launcher.skull.R;
import com.ss.aris.open.console.impl.AdvanceConsole;
import com.ss.aris.open.console.impl.ITab;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.arison.a3is.ConsoleFrame;

import kotlin.Unit;

/**
 * Frame made of tabs inflated from getLayoutId(): the frame's own tab holds the console view in its
 * boundary, and each overlay gets a tab of its own.
 */
public abstract class ConsoleTab implements ConsoleFrame {

    private View frame;
    private AdvanceConsole console;

    public abstract int getLayoutId();

    public abstract View createConsoleView(Context context, ViewGroup parent);

    public abstract void setActive(View view, boolean active);

    @Override
    public View createView(Context context, ViewGroup parent) {
        frame = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        ViewGroup boundary = frame.findViewById(R.id.boundary);
        boundary.addView(createConsoleView(context, boundary));
        return frame;
    }

    public View findView(int id) {
        return frame.findViewById(id);
    }

    @Override
    public void setConsole(AdvanceConsole console) {
        this.console = console;
    }

    /**
     * The new tab is the active one until the console removes it.
     */
    @Override
    public ITab showOverlay(View view, Pipe pipe) {
        View tab = LayoutInflater.from(frame.getContext()).inflate(getLayoutId(), null);
        ((ViewGroup) tab.findViewById(R.id.boundary)).addView(view);
        tab.findViewById(R.id.bar).setAlpha(1f);
        console.displayOverlay(tab, pipe, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, () -> {
            setActive(frame, true);
            return Unit.INSTANCE;
        });
        setActive(tab, true);
        setActive(frame, false);
        return new ITab() {
        };
    }
}
