package com.ss.aris.console;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs when an overlay of the none frame is removed: with no tabs there is nothing to restore.
 */
public final class NoneConsoleOverlayCallback implements Function0<Unit> {

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
