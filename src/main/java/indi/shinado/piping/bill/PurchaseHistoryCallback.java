package indi.shinado.piping.bill;

/**
 * Called once the owned purchases have been restored.
 */
public interface PurchaseHistoryCallback {
    void onRestored();
}
