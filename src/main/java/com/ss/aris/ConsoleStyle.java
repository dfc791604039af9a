/*
 * Immutable bundle of console appearance settings: a wallpaper string, start-up text, five colour
 * ints, a typeface file name and an items string, each exposed through a getter. The no-argument
 * constructor goes through the mask constructor with every bit set, so all nine values come from
 * its defaults. The full constructor stores values as given after rejecting null strings.
 */
package com.ss.aris;

import android.graphics.Color;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ConsoleStyle
{

	private final String wallpaper;

	private final String initText;

	private final int backgroundColor;

	private final int boundaryColor;

	private final int labelColor;

	private final int buttonColor;

	private final int promptColor;

	private final String typeface;

	private final String items;

	/**
	 * 511 is binary 111111111, one bit per parameter, so every null and zero passed here is
	 * replaced by its default before the null checks in the full constructor run.
	 */
	public ConsoleStyle()
	{
		this(null, null, 0, 0, 0, 0, 0, null, null, 511, null);
	}

	/**
	 * Throws if any of the four strings is null; colours are stored as given, so a 0 stays 0
	 * instead of falling back to a default.
	 */
	public ConsoleStyle(String wallpaper, String initText, int backgroundColor, int boundaryColor, int labelColor, int buttonColor, int promptColor, String typeface, String items)
	{
		Intrinsics.checkParameterIsNotNull(wallpaper, "wallpaper");
		Intrinsics.checkParameterIsNotNull(initText, "initText");
		Intrinsics.checkParameterIsNotNull(typeface, "typeface");
		Intrinsics.checkParameterIsNotNull(items, "items");
		this.wallpaper = wallpaper;
		this.initText = initText;
		this.backgroundColor = backgroundColor;
		this.boundaryColor = boundaryColor;
		this.labelColor = labelColor;
		this.buttonColor = buttonColor;
		this.promptColor = promptColor;
		this.typeface = typeface;
		this.items = items;
	}

	// Uses the default value for every argument whose bit is set in mask.
	public ConsoleStyle(String wallpaper, String initText, int backgroundColor, int boundaryColor, int labelColor, int buttonColor, int promptColor, String typeface, String items, int mask,
							  DefaultConstructorMarker marker)
	{
		// Bits follow parameter order, from 1 for wallpaper up to 256 for items; for example mask
		// 6 (2 + 4) swaps in the default initText and a Color.WHITE background and keeps every
		// other argument.
		this((mask & 1) != 0 ? "drawable://2131231298" : wallpaper, (mask & 2) != 0 ? "wsp_stp_auth_build.bui\nAccount:******\nPassword:***************\nAccess granted</font>\nLoading configurations...\nLoading variables...\nLoading system config...\nInitializing Protocol Aris...\nInitialization completed.\nAris Console version $v" : initText, (mask & 4) != 0 ? Color.WHITE : backgroundColor, (mask & 8) != 0 ? -7405620 : boundaryColor, (mask & 16) != 0 ? -14876775 : labelColor, (mask & 32) != 0 ? -9306155 : buttonColor, (mask & 64) != 0 ? -9703184 : promptColor, (mask & 128) != 0 ? "ubuntu.ttf" : typeface, (mask & 256) != 0 ? "" : items);
	}

	public final String getWallpaper()
	{
		return wallpaper;
	}

	public final String getInitText()
	{
		return initText;
	}

	public final int getBackgroundColor()
	{
		return backgroundColor;
	}

	public final int getBoundaryColor()
	{
		return boundaryColor;
	}

	public final int getLabelColor()
	{
		return labelColor;
	}

	public final int getButtonColor()
	{
		return buttonColor;
	}

	public final int getPromptColor()
	{
		return promptColor;
	}

	public final String getTypeface()
	{
		return typeface;
	}

	public final String getItems()
	{
		return items;
	}

	

}
