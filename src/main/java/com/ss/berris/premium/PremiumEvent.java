package com.ss.berris.premium;

/**
 * Posted when the earned points make the app premium.
 */
public class PremiumEvent {
    public final boolean premium;

    public PremiumEvent(boolean premium) {
        this.premium = premium;
    }
}
