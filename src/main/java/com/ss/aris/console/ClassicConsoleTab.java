/*
 * Classic console frame that inflates a terminal view, remembers one scheme colour and paints the
 * title bar, boundary, label and close button with it. createConsoleView must run first, because
 * setColorScheme and animateIn read consoleView and throw if it is unset. setActive inverts the
 * title bar for the inactive state. animateIn makes the bar opaque only once the terminal
 * animation calls back.
 */
package com.ss.aris.console;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hack.launcher.skull.R;
import com.ss.arison.views.BoundaryView;
import com.ss.views.TerminalConsoleView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ClassicConsoleTab extends ConsoleTab
{

	/**
	 * Assigned only in createConsoleView and read by setColorScheme and animateIn.
	 */
	private TerminalConsoleView consoleView;

	/**
	 * Scheme colour used by setActive; -1 equals Color.WHITE and stays in effect until
	 * setColorScheme runs.
	 */
	private int backgroundColor = -1;

	@Override
	public int getLayoutId()
	{
		return R.layout.layout_console_classic_tab;
	}

	@Override
	public View createConsoleView(Context context, ViewGroup parent)
	{
		Intrinsics.checkParameterIsNotNull(context, "context");
		// attachToRoot is false, so the returned view is not yet added to parent.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_console_classic, parent, false);
		final View terminalView = view.findViewById(R.id.terminalConsoleView);
		Intrinsics.checkExpressionValueIsNotNull(terminalView, "view.findViewById(R.id.terminalConsoleView)");
		consoleView = (TerminalConsoleView) terminalView;
		Intrinsics.checkExpressionValueIsNotNull(view, "view");
		return view;
	}

	@Override
	public void onResize(int width, int height) { }

	@Override
	public void setColorScheme(int color)
	{
		// Stored so that later setActive calls repaint with the same colour.
		backgroundColor = color;
		findView(R.id.titlebar).setBackgroundColor(color);
		final BoundaryView boundary = ((BoundaryView) (findView(R.id.boundary)));
		boundary.setBoundaryColor(color);
		final TextView labelTextView = (TextView) findView(R.id.titlebar_label);
		// Label and close icon turn black against the filled title bar, matching the active state
		// in setActive.
		labelTextView.setTextColor(Color.BLACK);
		final ImageView closeImageView = (ImageView) findView(R.id.titlebar_btn_close);
		closeImageView.setColorFilter(Color.BLACK);
		if (consoleView == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("consoleView");
		}
		consoleView.setColor(color);
	}

	@Override
	public void setTypeface(Typeface typeface)
	{
		Intrinsics.checkParameterIsNotNull(typeface, "typeface");
	}

	@Override
	public void setActive(View view, boolean active)
	{
		Intrinsics.checkParameterIsNotNull(view, "view");
		// Active fills the bar with the scheme colour and uses black text and icon; inactive makes
		// the bar transparent and tints text and icon with the scheme colour.
		if (active)
		{
			view.setBackgroundColor(backgroundColor);
			final TextView labelTextView = (TextView) view.findViewById(R.id.titlebar_label);
			labelTextView.setTextColor(Color.BLACK);
			final ImageView closeImageView = (ImageView) view.findViewById(R.id.titlebar_btn_close);
			closeImageView.setColorFilter(Color.BLACK);
		}
		else
		{
			final TextView labelTextView = (TextView) view.findViewById(R.id.titlebar_label);
			labelTextView.setTextColor(backgroundColor);
			final ImageView closeImageView = (ImageView) view.findViewById(R.id.titlebar_btn_close);
			closeImageView.setColorFilter(backgroundColor);
			view.setBackgroundColor(Color.TRANSPARENT);
		}
		// The boundary keeps the scheme colour in both states.
		final BoundaryView boundary = (BoundaryView) view.findViewById(R.id.boundary);
		boundary.setBoundaryColor(backgroundColor);
	}

	@Override
	public void animateIn(final Function0<Unit> then)
	{
		Intrinsics.checkParameterIsNotNull(then, "then");
		if (consoleView == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("consoleView");
		}
		consoleView.playAnimation(true, new Function0<Unit>()
		{
			public void run()
			{
				// Runs inside the animation callback, so the bar becomes fully opaque before the
				// caller's then is invoked.
				findView(R.id.bar).setAlpha(1.0F);
				then.invoke();
			}

			@Override
			public Unit invoke()
			{
				run();
				return Unit.INSTANCE;
			}
		});
	}

}
