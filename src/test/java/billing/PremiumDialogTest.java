/*
 * Robolectric tests for the premium purchase dialog and GeneralDialog, with billing, remote
 * switches and the cloud tables controlled through BillingService, RemoteConfigService and
 * CloudStore. Each test marks orders as paid, turns switches on and clicks a dialog button. It
 * then checks the stored premium flags, the cloud records, the dialog's purchase state and the
 * states the dismiss callback recorded. Billing answers within the click, so results are asserted
 * without running the looper. tearDown resets billing and remote config so they do not carry into
 * the next test.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.hack.launcher.skull.R;
import com.ss.berris.accounts.LoginActivity;
import com.ss.berris.dialog.GeneralDialog;
import com.ss.berris.impl.Prefs;
import com.ss.berris.impl.Settings;
import com.ss.berris.premium.PremiumDialogState;
import com.ss.berris.profile.ProfileActivity;
import com.ss.berris.store.EarnPointsActivity;

import config.RemoteConfig;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import indi.shinado.piping.account.UserInfo;
import indi.shinado.piping.account.UserLoginEvent;
import indi.shinado.piping.account.UserManager;
import indi.shinado.piping.bill.PurchaseItem;
import kotlin.Unit;
import standin.BillingService;
import standin.CloudStore;
import standin.RemoteConfigService;

@RunWith(RobolectricTestRunner.class)
public class PremiumDialogTest {
    /**
     * Fits the order id pattern in PurchaseUtils, unlike "forged", which the invalid cases use.
     */
    private static final String ORDER = "GPA.1234-5678-9012-34567";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<PremiumDialogState> states = new ArrayList<>();
    private Activity activity;

    @After
    public void tearDown() {
        BillingService.reset();
        RemoteConfigService.reset();
    }

    private PremiumDialog open(String source) {
        // Each dialog gets a fresh host activity and a null cancel callback, and every dismiss
        // state is appended to states.
        activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        PremiumDialog dialog = new PremiumDialog(activity, new BillingManager(activity), source, null);
        dialog.setDismissCallback(state -> {
            states.add(state);
            return Unit.INSTANCE;
        });
        dialog.show();
        return dialog;
    }

    private static String text(Dialog dialog, int card, int id) {
        // Card 0 searches the whole window. Otherwise the search stays inside one card, because
        // both cards use the same ids, such as purchase_price.
        View parent = card == 0 ? dialog.getWindow().getDecorView() : dialog.findViewById(card);
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void freshInstall() {
        // Sets the install time to now, which the promotion countdown runs from; the default time
        // reads as installed long ago.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = System.currentTimeMillis();
    }

    private Map<String, Object> lastPurchase() {
        List<Map<String, Object>> records = new ArrayList<>(CloudStore.table("Purchases").values());
        // Takes the last of the Purchases table's values as the newest record.
        return records.get(records.size() - 1);
    }

    private String user(String id) {
        UserInfo user = new UserInfo(id, "a@b.c", "Neo", "");
        // Logs the user in on platform 1 through UserManager, so the dialog finds a stored user
        // with this id.
        new UserManager(app).login(user, 1);
        return id;
    }

    // the promotion decides which VIP product is bought
    private static void paidVip() {
        BillingService.setPaid(ORDER, SkuConfig.vip());
        BillingService.setPaid(ORDER, SkuConfig.vipPromotion());
    }

    @Test
    public void opensPerSourceWithStorePricesAndSelectableCards() {
        freshInstall();
        PremiumDialog dialog = open("config");
        // The prices come from the billing service: $2.99 for single and $6.99 for multiple.
        // Source config shows the earn points option and no subtitle.
        assertEquals("$2.99", text(dialog, R.id.premium_selection_single, R.id.purchase_price));
        assertEquals("$6.99", text(dialog, R.id.premium_selection_multiple, R.id.purchase_price));
        assertEquals(app.getString(R.string.earn_points), text(dialog, 0, R.id.btn_free_option));
        assertEquals(View.GONE, dialog.findViewById(R.id.premium_dialog_subtitle_tv).getVisibility());

        dialog.findViewById(R.id.premium_selection_single).performClick();
        // Choosing the single card selects option 0 and strikes through vip1Tv; choosing multiple
        // removes the strike.
        assertEquals(0, dialog.getSelectedOption());
        assertTrue((((TextView) dialog.findViewById(R.id.vip1Tv)).getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        dialog.findViewById(R.id.premium_selection_multiple).performClick();
        assertEquals(0, ((TextView) dialog.findViewById(R.id.vip1Tv)).getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

        // Each source picks its own subtitle or title, and tooManyVideos also hides the free
        // option.
        assertEquals(app.getString(R.string.theme_contains_locked_feature), text(open("applyTheme"), 0, R.id.premium_dialog_subtitle_tv));
        assertEquals(app.getString(R.string.feature_require_premium), text(open("features"), 0, R.id.premium_dialog_subtitle_tv));
        assertEquals(app.getString(R.string.too_many_ads), text(open("Ads"), 0, R.id.premium_dialog_title_tv));
        PremiumDialog videos = open("tooManyVideos");
        assertEquals(app.getString(R.string.tired_of_videos), text(videos, 0, R.id.premium_dialog_title_tv));
        assertEquals(View.GONE, videos.findViewById(R.id.btn_free_option).getVisibility());
    }

    @Test
    public void unpaidPurchaseEndsCancelled() {
        PremiumDialog dialog = open("config");
        dialog.findViewById(R.id.btn_go_premium).performClick();
        // The newest shown dialog, even one that has already closed, is the purchase progress
        // dialog.
        Dialog progress = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
        assertEquals(app.getString(R.string.purchase_in_progress), text(progress, 0, R.id.progress_title));
        // With no paid order the purchase ends at once: the progress dialog closes, the state is
        // cancelled and no premium is granted. Cancel then reports that state.
        assertFalse(progress.isShowing());
        assertEquals(PremiumDialogState.PURCHASE_CANCELLED, dialog.getPurchaseState());
        assertFalse(Settings.isPremium());

        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Collections.singletonList(PremiumDialogState.PURCHASE_CANCELLED), states);
    }

    @Test
    public void paidSingleStoresPremiumRecordsItAndOffersPromotion() {
        PremiumDialog dialog = open("config");
        // For a paid single order, Settings gets single premium and a Purchases record keeps the
        // order id with CODE_SUCCEED under states. An offer to upgrade follows.
        BillingService.setPaid(ORDER, SkuConfig.single());
        dialog.findViewById(R.id.premium_selection_single).performClick();
        dialog.findViewById(R.id.btn_go_premium).performClick();

        assertTrue(Settings.isSinglePremium());
        assertEquals(PremiumDialogState.PURCHASED_SINGLE, dialog.getPurchaseState());
        assertEquals(ORDER, lastPurchase().get("orderId"));
        assertEquals(PurchaseItem.CODE_SUCCEED, lastPurchase().get("states"));
        assertEquals("Thanks! Upgrade to VIP for $4.99 instead of $9.99", text(ShadowDialog.getLatestDialog(), 0, R.id.purchase_msg_promotion));
    }

    @Test
    public void paidVipUpdatesUserRecord() {
        // CloudStore.save with a null id returns a generated key. That key becomes the logged-in
        // user's id, so the VIP flag can be written to that record.
        String id = user(CloudStore.save("Users", null, Collections.emptyMap()));
        PremiumDialog dialog = open("config");
        paidVip();
        dialog.findViewById(R.id.btn_go_premium).performClick();

        assertTrue(new Prefs(app).isVip());
        assertEquals(true, CloudStore.table("Users").get(id).get("isVIP"));
        assertEquals(Collections.singletonList(PremiumDialogState.PURCHASED_VIP), states);
        // After the purchase the premium dialog is gone and a follow-up dialog is showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void vipRecordUpdateFailsAfterMaxRetries() {
        // No Users record has this id, so the VIP update fails and the flow ends in
        // PURCHASE_FAILED with a failed alert.
        user("unknown-record");
        PremiumDialog dialog = open("config");
        paidVip();
        dialog.findViewById(R.id.btn_go_premium).performClick();

        assertEquals(Collections.singletonList(PremiumDialogState.PURCHASE_FAILED), states);
        assertEquals(app.getString(R.string.failed), text(ShadowDialog.getLatestDialog(), 0, androidx.appcompat.R.id.alertTitle));
    }

    @Test
    public void invalidOrderIdIsRecordedWithErrorCodeAndAlerted() {
        PremiumDialog dialog = open("config");
        // "forged" fails the order id check. No premium is granted, the state is failed, the
        // record stores ERROR_CODE_INVALID_ID and the alert reports an invalid id.
        BillingService.setPaid("forged", SkuConfig.single());
        dialog.findViewById(R.id.premium_selection_single).performClick();
        dialog.findViewById(R.id.btn_go_premium).performClick();

        assertFalse(Settings.isPremium());
        assertEquals(PremiumDialogState.PURCHASE_FAILED, dialog.getPurchaseState());
        assertEquals(PurchaseItem.ERROR_CODE_INVALID_ID, lastPurchase().get("states"));
        assertEquals(app.getString(R.string.invalid_id), text(ShadowDialog.getLatestDialog(), 0, androidx.appcompat.R.id.alertTitle));
    }

    @Test
    public void loginOpensLoginScreenAndLoginRunsPendingAction() {
        // With login_for_vip on, buying VIP while logged out opens LoginActivity first and shows
        // the login button.
        RemoteConfigService.set(RemoteConfig.keyLoginForVip(), true);
        PremiumDialog dialog = open("config");
        // VIP is selected: it needs login first
        dialog.findViewById(R.id.btn_go_premium).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_login).getVisibility());

        paidVip();
        String id = user(CloudStore.save("Users", null, Collections.emptyMap()));
        // The login event hides the button and resumes the VIP purchase, which now finds the paid
        // order and the user record.
        EventBus.getDefault().post(new UserLoginEvent(new UserManager(app).getUser()));

        assertEquals(View.GONE, dialog.findViewById(R.id.btn_login).getVisibility());
        assertEquals(true, CloudStore.table("Users").get(id).get("isVIP"));
        assertEquals(Collections.singletonList(PremiumDialogState.PURCHASED_VIP), states);
    }

    @Test
    public void loginWithoutPurchaseIsLoggedIn() {
        PremiumDialog dialog = open("config");
        dialog.findViewById(R.id.btn_login).performClick();
        EventBus.getDefault().post(new UserLoginEvent(new UserInfo("u1", "a@b.c", "Neo", "")));
        // Logging in with no purchase pending leaves the state at LOGGED_IN.
        assertEquals(PremiumDialogState.LOGGED_IN, dialog.getPurchaseState());
        dialog.dismiss();
    }

    @Test
    public void promotionCountsDownOnlyWhileAheadAndSwitchedOn() {
        RemoteConfigService.set(RemoteConfig.keyPromotion(), true);
        // installed long ago: the promotion is over
        assertEquals(app.getString(R.string.promotion_is_over), text(open("config"), R.id.premium_selection_multiple, R.id.purchase_price_promotion));
        freshInstall();
        // A fresh install counts down from about 24 hours, so the pattern accepts 24:xx:xx or
        // 23:xx:xx. With the switch off the field is empty.
        String countdown = text(open("config"), R.id.premium_selection_multiple, R.id.purchase_price_promotion);
        assertTrue(countdown, countdown.matches("Ends in 2[34]:\\d\\d:\\d\\d"));
        RemoteConfigService.reset();
        assertEquals("", text(open("config"), R.id.premium_selection_multiple, R.id.purchase_price_promotion));
    }

    @Test
    public void earnPointsOpensEarnScreenAndCancelTellsCallback() {
        PremiumDialog dialog = open("config");
        dialog.findViewById(R.id.btn_free_option).performClick();
        // The free option opens the earn screen with source config_btn and reports EARN_POINTS.
        assertEquals("config_btn", shadowOf(app).getNextStartedActivity().getStringExtra("source"));
        assertEquals(Collections.singletonList(PremiumDialogState.EARN_POINTS), states);

        boolean[] told = {false};
        // A CancelCallback passed in is told when cancel is pressed, and the dialog still closes.
        PremiumDialog withCallback = new PremiumDialog(activity, new BillingManager(activity), "config", new PremiumDialog.CancelCallback() {
            public void onCancelClicked() {
                told[0] = true;
            }

            public void onPurchaseCancelled(PurchaseItem purchase, int code) {
            }

            public void onPurchasesUpdated(PurchaseItem purchase) {
            }
        });
        withCallback.show();
        withCallback.findViewById(R.id.btn_cancel).performClick();
        assertTrue(told[0]);
        assertFalse(withCallback.isShowing());
    }

    @Test
    public void showRestoresOwnedPurchasesThenOpens() {
        // One valid single order and one forged VIP order: restoring before the dialog opens
        // grants single premium but not VIP, and the single card shows you_are_premium instead of
        // a price.
        BillingService.setPaid(ORDER, SkuConfig.single());
        BillingService.setPaid("forged", SkuConfig.vip());
        activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        PremiumDialog.Companion.show(activity, "features");

        assertTrue(Settings.isSinglePremium());
        assertFalse(new Prefs(app).isVip());
        assertEquals(app.getString(R.string.you_are_premium), text(ShadowDialog.getLatestDialog(), R.id.premium_selection_single, R.id.purchase_price));
    }

    @Test
    public void generalDialogButtonRunsActionThenDismisses() {
        activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        int[] runs = {0};
        GeneralDialog dialog = new GeneralDialog(activity).setTitleText(R.string.failed).setContent(R.string.invalid_id)
                .setIcon(R.drawable.badge_vip).setButton(R.string.ok, () -> {
                    runs[0]++;
                    return Unit.INSTANCE;
                });
        dialog.show();
        assertEquals(app.getString(R.string.invalid_id), text(dialog, 0, R.id.dialog_content));
        dialog.findViewById(R.id.dialog_btn).performClick();
        assertEquals(1, runs[0]);
        assertFalse(dialog.isShowing());

        // Setting the button again with the default action still dismisses the dialog and does not
        // run the earlier action.
        GeneralDialog.setButton$default(dialog, R.string.ok, null, 2, null);
        dialog.show();
        dialog.findViewById(R.id.dialog_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, runs[0]);
    }
}
