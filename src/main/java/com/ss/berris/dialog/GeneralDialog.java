/*
 * A dialog with one button and a fixed layout. The constructor inflates the layout, then chained
 * setters fill in the icon, title, content and button text, and each setter returns the same
 * dialog. The button's listener runs the caller's action and then dismisses the dialog.
 */
package com.ss.berris.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hack.launcher.skull.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class GeneralDialog extends Dialog {
    public final GeneralDialog setTitleText(int textRes) {
        ((TextView) findViewById(R.id.dialog_title)).setText(textRes);
        return this;
    }

    public final GeneralDialog setContent(int textRes) {
        ((TextView) findViewById(R.id.dialog_content)).setText(textRes);
        return this;
    }

    public static final class ButtonClickListener implements View.OnClickListener {
        final Function0<Unit> then;
        final GeneralDialog dialog;

        ButtonClickListener(Function0<Unit> then, GeneralDialog generalDialog) {
            this.then = then;
            this.dialog = generalDialog;
        }

        @Override
        public final void onClick(View view) {
            this.then.invoke();
            this.dialog.dismiss();
        }
    }

    /**
     * A stateless no-op action, shared through INSTANCE, used when no button action is given.
     */
    static final class EmptyAction implements Function0<Unit> {
        public static final EmptyAction INSTANCE = new EmptyAction();

        EmptyAction() {
        }

        @Override
        public Unit invoke() {
            return Unit.INSTANCE;
        }
    }

    public GeneralDialog(Context context) {
        super(context, R.style.MGDialog);
        // The layout has to be set here, before any setter runs, because every setter looks up its
        // view in this layout.
        setContentView(R.layout.dialog_general);
    }

    public final GeneralDialog setIcon(int iconRes) {
        ((ImageView) findViewById(R.id.dialog_icon)).setImageResource(iconRes);
        return this;
    }

    public static GeneralDialog setButton$default(GeneralDialog generalDialog, int textRes, Function0 then, int mask, Object marker) {
        // Bit 2 of the mask marks the action argument as omitted. For example, mask 2 turns
        // setButton$default(d, r, null, 2, null) into setButton(r, EmptyAction.INSTANCE), while
        // mask 0 passes the given action through.
        if ((mask & 2) != 0) {
            then = EmptyAction.INSTANCE;
        }
        return generalDialog.setButton(textRes, then);
    }

    public final GeneralDialog setButton(int textRes, Function0<Unit> then) {
        TextView textView = (TextView) findViewById(R.id.dialog_btn);
        textView.setText(textRes);
        textView.setOnClickListener(new ButtonClickListener(then, this));
        return this;
    }
}
