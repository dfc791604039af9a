package com.ss.berris.events;

/**
 * Posted when a purchase changed the premium state.
 */
public class PremiumUpdateEvent {
    public final boolean premium;

    public PremiumUpdateEvent(boolean premium) {
        this.premium = premium;
    }
}
