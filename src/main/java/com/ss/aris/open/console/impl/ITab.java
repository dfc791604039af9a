package com.ss.aris.open.console.impl;

/**
 * A tab that a frame shows an overlay in.
 */
public interface ITab {
}
