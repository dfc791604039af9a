/*
 * Plain set of seven states, with no data or behaviour attached.
 */
package com.ss.berris.premium;

public enum PremiumDialogState {
    NONE,
    PURCHASE_CANCELLED,
    PURCHASE_FAILED,
    PURCHASED_SINGLE,
    PURCHASED_VIP,
    EARN_POINTS,
    LOGGED_IN
}
