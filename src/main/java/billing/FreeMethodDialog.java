/*
 * Offers a free unlock in one of two modes. Set-default mode marks points unlocked in PointsStore
 * and runs FreeUnlocker; earn-points mode opens EarnPointsFragment. The constructor sets the texts
 * and wires both buttons, so the dialog is ready to show when built, and withCallback replaces the
 * no-op default callback. On any dismissal the listener passes the status to the callback:
 * GO_EARN_POINTS after OK, otherwise NONE. Each show, OK and cancel is tracked with the mode name.
 */
package billing;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.hack.launcher.skull.R;
import com.ss.berris.impl.Settings;
import com.ss.berris.launcher.HomeLauncher;
import com.ss.berris.unlock.FreeUnlocker;
import com.ss.berris.impl.PointsStore;
import com.ss.berris.store.EarnPointsFragment;

import indi.shinado.piping.bridge.IConfigBridge;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FreeMethodDialog extends Dialog {

    public static final Companion Companion = new Companion();
    private static final int MODE_SET_DEFAULT = 0;
    private static int MODE_EARN_POINTS = 1;

    private final String source;
    private final int mode;

    private IConfigBridge.Status status;
    private Function1<? super IConfigBridge.Status, Unit> callback;

    public static final class Companion {
        private Companion() {
        }

        public final int getSetDefault() {
            return MODE_SET_DEFAULT;
        }

        public final int getEarnPoints() {
            return MODE_EARN_POINTS;
        }
    }

    /**
     * Set-default while this app is not the default home, earn-points once it is.
     */
    public static int defaultMode() {
        return new HomeLauncher(Settings.getContext()).isDefault() ? MODE_EARN_POINTS : MODE_SET_DEFAULT;
    }

    public final String getSource() {
        return source;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * Any mode other than 0 maps to "earn_points", so e.g. mode 5 is tracked and shown as earn
     * points.
     */
    private String modeName() {
        return mode == MODE_SET_DEFAULT ? "set_default" : "earn_points";
    }

    public FreeMethodDialog(Activity activity, final String from, int mode) {
        super(activity, R.style.MGDialog);
        source = from;
        this.mode = mode;
        // Starts at NONE so cancel, back or an outside tap report NONE to the callback.
        this.status = IConfigBridge.Status.NONE;
        this.callback = NoOpStatusCallback.INSTANCE;

        setContentView(R.layout.dialog_free_method);

        FreeMethodTracker.Companion.track(activity, source, modeName() + "_show");
        // Set-default mode inserts the app name into its text; otherwise source "config" or
        // "applyTheme" gets customization text and any other source gets widget text.
        if (this.mode == MODE_SET_DEFAULT) {
            ((TextView) findViewById(R.id.free_method_content)).setText(activity.getString(R.string.unlock_widget_for_free_set_default_home, activity.getString(R.string.app_name)));
        } else if ("config".equals(source) || "applyTheme".equals(source)) {
            ((TextView) findViewById(R.id.free_method_title)).setText(R.string.unlock_customization);
            ((TextView) findViewById(R.id.free_method_content)).setText(R.string.unlock_customization_for_free_earn_points);
        } else {
            ((TextView) findViewById(R.id.free_method_title)).setText(R.string.unlock_widget);
            ((TextView) findViewById(R.id.free_method_content)).setText(R.string.unlock_widget_for_free_earn_points);
        }
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FreeMethodTracker.Companion.track(activity, source, modeName() + "_ok");
                // getSetDefault returns MODE_SET_DEFAULT, so this matches the mode test above.
                if (mode == Companion.getSetDefault()) {
                    new PointsStore(activity).setPointsUnlocked(true);
                    new FreeUnlocker(activity).unlock();
                } else {
                    // The "_free" suffix lets the fragment tell this entry apart from other
                    // launches with the same source.
                    EarnPointsFragment.Companion.launch(activity, source + "_free");
                }
                // Set in both modes and before dismiss, so the dismiss listener reports it.
                status = IConfigBridge.Status.GO_EARN_POINTS;
                dismiss();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FreeMethodTracker.Companion.track(activity, source, modeName() + "_cancel");
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                // Runs once per dismissal whatever closed the dialog, with whichever callback is
                // set at that moment.
                callback.invoke(status);
            }
        });
    }

    /**
     * Replaces rather than adds to the callback and returns this for chaining; it must be set
     * before dismissal to receive the status.
     */
    public final FreeMethodDialog withCallback(Function1<? super IConfigBridge.Status, Unit> callback) {
        this.callback = callback;
        return this;
    }

    // Default callback that ignores the resulting status.
    private static final class NoOpStatusCallback extends Lambda<Unit> implements Function1<IConfigBridge.Status, Unit> {

        public static final NoOpStatusCallback INSTANCE;
        /**
         * Discards the status and returns Unit.
         */
        public Unit invoke(IConfigBridge.Status status) {
            accept(status);
            return Unit.INSTANCE;
        }

        public final void accept(IConfigBridge.Status p1) {
        }

        static {
            INSTANCE = new NoOpStatusCallback();
        }

        NoOpStatusCallback() {
            // Arity 1 for the Kotlin Lambda base, matching the single-argument invoke.
            super(1);
        }
    }
}
