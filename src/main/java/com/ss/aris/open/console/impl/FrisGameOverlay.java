/*
 * Overlay with one lock call that takes a title, a message and a completion callback.
 */
package com.ss.aris.open.console.impl;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface FrisGameOverlay extends Overlay
{

	void lock(final String title, final String message, final Function0<Unit> then);

}
