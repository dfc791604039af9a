/*
 * Holds the order, product and price of one purchase, plus the status codes reported with it. An
 * order id that fails validation is recorded with ERROR_CODE_INVALID_ID.
 */
package indi.shinado.piping.bill;

public class PurchaseItem {
    public static final int CODE_SUCCEED = 0;
    public static final int CODE_CANCELLED = 1;
    public static final int ERROR_CODE_INVALID_ID = -201;

    public final String orderId;
    public final String skuId;
    public final String price;

    public PurchaseItem(String orderId, String skuId, String price) {
        this.orderId = orderId;
        this.skuId = skuId;
        this.price = price;
    }
}
