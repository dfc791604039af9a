package billing;

import android.app.Activity;
import android.content.Context;

import com.ss.berris.impl.Prefs;

import indi.shinado.piping.bill.IBillManager;
import indi.shinado.piping.bill.PurchaseHistoryCallback;
import indi.shinado.piping.bill.PurchaseItem;
import indi.shinado.piping.bill.PurchaseItemCallback;
import indi.shinado.piping.bill.SkuItem;
import indi.shinado.piping.bill.SkusQueryCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.BillingService;
import utils.PurchaseUtils;

/**
 * Talks to the store's billing service. A purchase flow needs an Activity: the one this was made
 * with, or the one attached.
 */
public class BillingManager implements IBillManager {
    private final Context context;
    private Activity activity;

    public BillingManager(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    /**
     * Purchases made while the screen was away are restored when it returns.
     */
    public void onResume() {
        restorePurchases();
    }

    public void onPause() {
        // nothing is held between screens
    }

    @Override
    public void query(List<String> skus, String type, SkusQueryCallback callback) {
        List<SkuItem> items = new ArrayList<>();
        for (String sku : skus) {
            String price = BillingService.price(sku);
            if (price != null) {
                items.add(new SkuItem(sku, price));
            }
        }
        callback.onSkuDetailsResponse(items);
    }

    @Override
    public boolean startPurchase(String sku, PurchaseItemCallback callback) {
        if (activity == null) {
            return false;
        }
        String orderId = BillingService.purchase(activity, sku);
        PurchaseItem item = new PurchaseItem(orderId, sku, BillingService.price(sku));
        if (orderId == null) {
            callback.onPurchaseCancelled(item, PurchaseItem.CODE_CANCELLED);
        } else {
            callback.onPurchasesUpdated(item);
        }
        return true;
    }

    /**
     * Restores the owned purchases with a valid order id into Prefs, then calls back.
     */
    public void queryPurchases(Activity activity, PurchaseHistoryCallback callback) {
        restorePurchases();
        callback.onRestored();
    }

    private void restorePurchases() {
        Prefs prefs = new Prefs(context);
        for (Map.Entry<String, String> purchase : BillingService.history().entrySet()) {
            if (PurchaseUtils.isValidOrderId(purchase.getValue())) {
                if (SkuConfig.single().equals(purchase.getKey())) {
                    prefs.setPremium(true);
                } else {
                    prefs.setVIP(true);
                }
            }
        }
    }
}
