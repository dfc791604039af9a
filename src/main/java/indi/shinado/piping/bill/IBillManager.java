package indi.shinado.piping.bill;

import java.util.List;

public interface IBillManager {

    void query(List<String> skus, String type, SkusQueryCallback callback);

    /**
     * Returns false when the purchase flow could not be started.
     */
    boolean startPurchase(String sku, PurchaseItemCallback callback);
}
