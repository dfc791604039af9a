/*
 * A product id together with its price as display text.
 */
package indi.shinado.piping.bill;

public class SkuItem {
    public final String sku;
    public final String price;

    public SkuItem(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }
}
