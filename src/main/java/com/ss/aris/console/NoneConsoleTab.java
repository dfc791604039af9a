/*
 * Console frame with no chrome: it inflates a plain layout, has no animation and ignores colour,
 * size and typeface changes. Its one real job is overlays, which it hands to the AdvanceConsole
 * given through setConsole. That call must come before showOverlay, which otherwise throws.
 */
package com.ss.aris.console;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hack.launcher.skull.R;
import com.ss.aris.open.console.impl.AdvanceConsole;
import com.ss.aris.open.console.impl.ITab;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.arison.a3is.ConsoleFrame;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class NoneConsoleTab implements ConsoleFrame
{

	/**
	 * Set only by setConsole; showOverlay throws if it is still unset.
	 */
	private AdvanceConsole console;

	@Override
	public View createView(Context context, ViewGroup parent)
	{
		Intrinsics.checkParameterIsNotNull(context, "context");
		View view = LayoutInflater.from(context).inflate(R.layout.layout_console_none, parent, false);
		Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont\u2026sole_none, parent, false)");
		return view;
	}

	@Override
	public ITab showOverlay(View view, Pipe pipe)
	{
		Intrinsics.checkParameterIsNotNull(view, "view");
		Intrinsics.checkParameterIsNotNull(pipe, "pipe");
		if (this.console == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("console");
		}
		this.console.displayOverlay(view, pipe, 300, 500, new NoneConsoleOverlayCallback());
		// Returns null rather than a tab, so callers get no ITab handle for the overlay.
		return null;
	}

	@Override
	public void setConsole(AdvanceConsole console)
	{
		Intrinsics.checkParameterIsNotNull(console, "console");
		this.console = console;
	}

	@Override
	public void animateIn(Function0<Unit> then)
	{
		Intrinsics.checkParameterIsNotNull(then, "then");
		// Invoked at once because this frame has nothing to animate.
		then.invoke();
	}

	@Override
	public void setColorScheme(int color) { }

	@Override
	public void onResize(int width, int height) { }

	@Override
	public void setTypeface(Typeface typeface)
	{
		Intrinsics.checkParameterIsNotNull(typeface, "typeface");
	}

}
