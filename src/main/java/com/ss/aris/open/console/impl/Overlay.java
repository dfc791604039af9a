package com.ss.aris.open.console.impl;

/**
 * Something shown over the console.
 */
public interface Overlay {
}
