package utils;

import android.app.Dialog;

import com.hack.launcher.skull.R;

import java.util.regex.Pattern;

public class PurchaseUtils {
    // The store's order ids look like GPA.1234-5678-9012-34567, renewals add ..N
    private static final Pattern ORDER_ID = Pattern.compile("GPA\\.\\d{4}-\\d{4}-\\d{4}-\\d{5}(\\.\\.\\d+)?");

    public static boolean isValidOrderId(String orderId) {
        return orderId != null && ORDER_ID.matcher(orderId).matches();
    }

    /**
     * The dialog's OK button closes it.
     */
    public static void setupDialog(Dialog dialog) {
        dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> dialog.dismiss());
    }
}
