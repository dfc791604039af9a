/*
 * A static factory builds and shows a progress dialog. showProgress inflates the progress layout,
 * shows the dialog, fills in the title and content, and returns the dialog so the caller can
 * dismiss it later.
 */
package com.ss.berris.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.hack.launcher.skull.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ProgressDialogs {
    public static final Companion factory = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * This public constructor ignores its marker and only delegates to the private one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Dialog showProgress(Context context, String title, String content) {
            Dialog dialog = new Dialog(context, R.style.MGDialog);
            dialog.setContentView(R.layout.dialog_progress);
            dialog.show();
            ((TextView) dialog.findViewById(R.id.progress_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.progress_content)).setText(content);
            return dialog;
        }
    }
}
