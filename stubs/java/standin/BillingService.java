package standin;

import android.app.Activity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for the app store's billing service, which can't be had here. It answers unpaid: it knows
 * the app's SKUs with their prices, every purchase ends cancelled and the history is empty, unless a
 * test's own call to {@link #setPaid} marks a purchase as paid.
 */
public final class BillingService {
    private static final Map<String, String> PRICES = new HashMap<>();
    /** sku to order id of the purchases marked paid */
    private static final Map<String, String> PAID = new LinkedHashMap<>();

    static {
        PRICES.put("premium_single", "$2.99");
        PRICES.put("premium_vip", "$6.99");
        PRICES.put("premium_vip_discount", "$4.99");
        PRICES.put("premium_vip_promotion", "$9.99");
    }

    private BillingService() {
    }

    /** For tests only: a purchase of sku completes with this order id and is owned from then on. */
    public static void setPaid(String orderId, String sku) {
        PAID.put(sku, orderId);
    }

    /** For tests only. */
    public static void reset() {
        PAID.clear();
    }

    /** The price of a known SKU, or null. */
    public static String price(String sku) {
        return PRICES.get(sku);
    }

    /** Runs the purchase screen; returns the order id when paid, null when it ended cancelled. */
    public static String purchase(Activity activity, String sku) {
        return PAID.get(sku);
    }

    /** The owned purchases, sku to order id. */
    public static Map<String, String> history() {
        return new LinkedHashMap<>(PAID);
    }
}
