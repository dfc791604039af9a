package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * STAND-IN for appcompat's AlertDialog under the names that PremiumDialog calls (the served
 * appcompat has no such methods): the builder hands on to android.app.AlertDialog.
 */
public class AlertDialog {

    public static class Builder {
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context, int themeResId) {
            builder = new android.app.AlertDialog.Builder(context, themeResId);
        }

        /** The title. */
        public Builder a(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        /** The message. */
        public Builder b(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        /** The positive button. */
        public Builder a(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        /** Shows the dialog. */
        public android.app.AlertDialog c() {
            return builder.show();
        }
    }
}
