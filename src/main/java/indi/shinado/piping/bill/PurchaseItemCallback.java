/*
 * Told whether a purchase was cancelled, with a code, or went through.
 */
package indi.shinado.piping.bill;

public interface PurchaseItemCallback {
    void onPurchaseCancelled(PurchaseItem purchase, int code);

    void onPurchasesUpdated(PurchaseItem purchase);
}
