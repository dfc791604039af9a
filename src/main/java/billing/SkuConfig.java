package billing;

/**
 * The store's product ids.
 */
public class SkuConfig {
    private static String vipPrice;

    public static String single() {
        return "premium_single";
    }

    public static String vip() {
        return "premium_vip";
    }

    public static String vipDiscount() {
        return "premium_vip_discount";
    }

    public static String vipPromotion() {
        return "premium_vip_promotion";
    }

    public static String skuType() {
        return "inapp";
    }

    /**
     * The VIP promotion's price as the store gave it.
     */
    public static void setVipPrice(String price) {
        vipPrice = price;
    }
}
