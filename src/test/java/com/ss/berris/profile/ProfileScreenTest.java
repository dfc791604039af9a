/*
 * Robolectric tests of ProfileActivity: statistics, badges, installed themes, badge dialogs, the
 * upgrade and free-unlock flow, share and sign-out. SetProfileDialog and LoginActivity are tested
 * as well. Tests reach state through Prefs, UserManager, ExecutionStatistics and the CloudStore
 * "Users" table, then check started intents, dialogs, toasts and logs through Robolectric shadows.
 * The test instance itself can subscribe to EventBus to collect UserLoginEvents, and tearDown
 * undoes that subscription and the RemoteConfigService flags after each test.
 */
package com.ss.berris.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hack.launcher.skull.R;
import com.ss.aris.open.pipes.ExecutionStatistics;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.berris.accounts.LoginActivity;
import com.ss.berris.impl.Prefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import indi.shinado.piping.account.UserInfo;
import indi.shinado.piping.account.UserLoginEvent;
import indi.shinado.piping.account.UserManager;
import standin.CloudStore;
import standin.RemoteConfigService;

@RunWith(RobolectricTestRunner.class)
public class ProfileScreenTest {
    /**
     * This is the application whose shadow records every started activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The list is filled by onLogin, and only in tests that register this instance.
     */
    private final List<UserLoginEvent> logins = new ArrayList<>();

    @Subscribe
    public void onLogin(UserLoginEvent event) {
        logins.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Resetting here keeps a flag such as free_unlock from leaking into later tests.
        RemoteConfigService.reset();
    }

    static int badge(Activity activity, int id) {
        // getCreatedFromResId gives the resource id a drawable was loaded from, so it can be
        // compared with R.drawable ids. It is -1 when the drawable did not come from a resource.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        // Each call consumes the next recorded intent and returns null when none remain.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Taps the badge, then presses the badge_button of the dialog it opened to run the badge's
     * action. The badge dialog is returned so callers can check whether a later dialog replaced
     * it.
     */
    private static Dialog clickBadge(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.badge_button).performClick();
        return dialog;
    }

    @Test
    public void launcherShowsStatisticsAndBadges() {
        // Records are made before the activity is built so setup reads them: 3 launches in 2
        // categories, shown as "3" and "2".
        ExecutionStatistics statistics = ExecutionStatistics.getInstance(app);
        statistics.record(new Pipe("apps"));
        statistics.record(new Pipe("apps"));
        statistics.record(new Pipe("tools"));

        Activity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        assertEquals("0", text(activity, R.id.value_customization_tv));
        assertEquals("3", text(activity, R.id.value_launches_tv));
        assertEquals("2", text(activity, R.id.value_launch_cat_tv));
        // the console home is the only home here, so this app is the default home
        assertEquals(R.drawable.badge_home, badge(activity, R.id.badge_home));
        // Badges not yet earned are shown in their gray variants.
        assertEquals(R.drawable.badge_premium_gray, badge(activity, R.id.badge_premium));
        assertEquals(R.drawable.badge_vip_gray, badge(activity, R.id.badge_vip));
        assertEquals(R.drawable.badge_share_gray, badge(activity, R.id.badge_share));
        assertEquals(R.drawable.badge_collector_1_gray, badge(activity, R.id.badge_collector_1));
    }

    @Test
    public void installedThemesAreListedOpenTheirLinkAndEarnCollectorBadge() {
        ResolveInfo theme = new ResolveInfo();
        theme.activityInfo = new ActivityInfo();
        theme.activityInfo.packageName = "com.theme.one";
        theme.activityInfo.name = "com.theme.one.Theme";
        theme.activityInfo.nonLocalizedLabel = "Theme One";
        theme.activityInfo.applicationInfo = new ApplicationInfo();
        theme.activityInfo.applicationInfo.packageName = "com.theme.one";
        // The fake theme becomes resolvable for BaseFragment.ACTION_THEME, so it is listed as
        // installed.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(BaseFragment.ACTION_THEME), theme);
        Prefs prefs = new Prefs(app);
        // Premium and VIP are set before the activity is built.
        prefs.setPremium(true);
        prefs.setVIP(true);
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        // The assertions below are made after a pause and resume cycle.
        controller.pause().resume();
        Activity activity = controller.get();

        LinearLayout group = activity.findViewById(R.id.installed_themes_group);
        assertEquals(1, group.getChildCount());
        assertEquals("Theme One", ((TextView) group.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        group.getChildAt(0).performClick();
        // The link is the store page of the theme's package, with this app's package as the
        // referrer and its "=" encoded as %3D.
        assertEquals(Uri.parse("market://details?id=com.theme.one&referrer=utm_source%3Dcom.hack.launcher.skull"), nextStarted().getData());
        // One installed theme earns the first collector badge, and the second stays gray.
        assertEquals(R.drawable.badge_collector_1, badge(activity, R.id.badge_collector_1));
        assertEquals(R.drawable.badge_collector_2_gray, badge(activity, R.id.badge_collector_2));
        assertEquals(R.drawable.badge_premium, badge(activity, R.id.badge_premium));
        assertEquals(R.drawable.badge_vip, badge(activity, R.id.badge_vip));

        // owned: the VIP badge's action shows no upgrade dialog
        Dialog badgeDialog = clickBadge(activity, R.id.badge_vip);
        // The latest dialog is still the badge dialog, so running the action opened nothing
        // further.
        assertSame(badgeDialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void badgeTapLogsShowsItsDialogAndRunsItsAction() {
        Activity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        activity.findViewById(R.id.badge_home).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the badge's description and icon.
        assertEquals(app.getString(R.string.badge_desc_home), ((TextView) dialog.findViewById(R.id.badge_text)).getText().toString());
        assertEquals(R.drawable.badge_home, shadowOf(((ImageView) dialog.findViewById(R.id.badge_icon)).getDrawable()).getCreatedFromResId());
        dialog.findViewById(R.id.badge_button).performClick();
        // The button dismisses the dialog and starts an intent in CATEGORY_HOME.
        assertFalse(dialog.isShowing());
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
        // ShadowLog captures the analytics message logged for the tap.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.equals("Badge/click/home")));

        clickBadge(activity, R.id.badge_collector_2);
        // The second collector badge links to this app's own store page.
        assertEquals(Uri.parse("market://details?id=com.hack.launcher.skull&referrer=utm_source%3Dcom.hack.launcher.skull"), nextStarted().getData());

        clickBadge(activity, R.id.badge_share);
        // The share badge's action starts no activity.
        assertNull(nextStarted());

        // not owned: the premium badge's action offers the upgrade
        clickBadge(activity, R.id.badge_premium);
        // An unowned premium badge opens the upgrade dialog, identified by its
        // premium_selection_single view.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.premium_selection_single) != null);

        activity.findViewById(R.id.badge_share).setTag(null);
        // Once the tag is cleared, a click throws, so the click handler depends on the badge's
        // tag.
        assertThrows(NullPointerException.class, () -> activity.findViewById(R.id.badge_share).performClick());
    }

    @Test
    public void upgradeDismissedWithoutPurchaseOffersFreeMethodWhenFeatureEnabled() {
        Activity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        activity.findViewById(R.id.btn_more_themes).performClick();
        // The more-themes button opens this app's store page.
        assertEquals("market://details?id=com.hack.launcher.skull&referrer=utm_source%3Dcom.hack.launcher.skull", nextStarted().getDataString());

        clickBadge(activity, R.id.badge_premium);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // With free_unlock unset, cancelling the upgrade leaves no dialog holding a
        // free_method_title view.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.free_method_title));

        // The flag is reset in tearDown.
        RemoteConfigService.set("free_unlock", true);
        clickBadge(activity, R.id.badge_premium);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        Dialog free = ShadowDialog.getLatestDialog();
        assertTrue(free.isShowing());
        // this app is the default home, so the free method is earning points
        assertEquals(app.getString(R.string.unlock_customization), ((TextView) free.findViewById(R.id.free_method_title)).getText().toString());
    }

    @Test
    public void shareStartsChooserWithCardAndEarnsShareBadge() {
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        controller.get().findViewById(R.id.btn_share).performClick();

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        // The shared card is a PNG streamed from the app's share provider.
        assertEquals(Uri.parse("content://com.hack.launcher.skull.share/share.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The share badge is expected after a pause and resume.
        controller.pause().resume();
        assertEquals(R.drawable.badge_share, badge(controller.get(), R.id.badge_share));
    }

    @Test
    public void signOutClearsUserPostsNullLoginAndFinishes() {
        new UserManager(app).login(new UserInfo("u1", "a@b.c", "Neo", ""), 3);
        // Registering after the login call means logins.get(0) below is the event from sign-out.
        EventBus.getDefault().register(this);
        Activity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        activity.findViewById(R.id.btn_sign_out).performClick();

        assertNull(new UserManager(app).getUser());
        // Sign-out posts a UserLoginEvent whose user is null.
        assertNull(logins.get(0).user);
        assertTrue(activity.isFinishing());
    }

    private static Map<String, Object> lastUserRecord() {
        Map<String, Map<String, Object>> users = CloudStore.table("Users");
        // Returns the last record in the table's iteration order and throws
        // IndexOutOfBoundsException when the table is empty.
        return new ArrayList<>(users.values()).get(users.size() - 1);
    }

    @Test
    public void setProfilePicksPictureAndLogsNewUserIn() {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // A null user stands for a new user, and with 1 the message shown is
        // set_profile_message_regular.
        SetProfileDialog dialog = new SetProfileDialog(activity, null, 1, 0);
        dialog.show();
        assertEquals(app.getString(R.string.set_profile_message_regular), ((TextView) dialog.findViewById(R.id.set_profile_message)).getText().toString());

        // Without a picture, Go shows the profile_not_set toast and keeps the dialog open.
        dialog.findViewById(R.id.btn_go).performClick();
        assertEquals(app.getString(R.string.profile_not_set), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // The read permission is granted before the picture is tapped.
        shadowOf(activity).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Uri picked = Uri.parse("content://media/picked/1");
        // A one-byte stream is registered for the URI so the content resolver can open the picked
        // image.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1}));
        dialog.findViewById(R.id.user_profile).performClick();
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // A value of -1 shows the drawable now comes from the picked URI, not a resource.
        assertEquals(-1, shadowOf(((ImageView) dialog.findViewById(R.id.user_profile)).getDrawable()).getCreatedFromResId());

        ((TextView) dialog.findViewById(R.id.user_name_input)).setText("Trinity");
        dialog.findViewById(R.id.btn_go).performClick();

        assertFalse(dialog.isShowing());
        UserInfo user = new UserManager(app).getUser();
        assertEquals("Trinity", user.nickName);
        assertEquals(picked.toString(), user.profilePic);
        // A new Users record is saved with the same name and invitation code as the logged-in
        // user.
        assertEquals(user.invitationCode, lastUserRecord().get("invitationCode"));
        assertEquals("Trinity", lastUserRecord().get("name"));
    }

    @Test
    public void setProfileUpdatesExistingUserKeepingCode() {
        UserInfo user = new UserInfo("u1", "a@b.c", "Neo", "/sdcard/neo.png");
        user.invitationCode = "ABC123";
        new UserManager(app).login(user, 3);
        // The record count is taken before the edit, because updating an existing user must add no
        // record.
        int records = CloudStore.table("Users").size();
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        SetProfileDialog dialog = new SetProfileDialog(activity, user, 3, 0);
        dialog.show();
        // With 3 the message shown is set_profile_message_share instead.
        assertEquals(app.getString(R.string.set_profile_message_share), ((TextView) dialog.findViewById(R.id.set_profile_message)).getText().toString());
        assertEquals("Neo", ((TextView) dialog.findViewById(R.id.user_name_input)).getText().toString());

        ((TextView) dialog.findViewById(R.id.user_name_input)).setText("Neo2");
        dialog.findViewById(R.id.btn_go).performClick();

        UserInfo saved = new UserManager(app).getUser();
        assertEquals("Neo2", saved.nickName);
        // The invitation code survives the update.
        assertEquals("ABC123", saved.invitationCode);
        assertEquals(records, CloudStore.table("Users").size());
    }

    @Test
    public void nameCardFirstGoPicksThenSecondGoDismissesAndSaves() {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        shadowOf(activity).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        UserInfo user = new UserInfo("u1", "a@b.c", "Neo", "");
        // With last argument 1, the first Go opens the picker. After a pick, Go reads "share" and
        // a reselect button appears.
        SetProfileDialog dialog = new SetProfileDialog(activity, user, 3, 1);
        dialog.show();

        dialog.findViewById(R.id.btn_go).performClick();
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picked/2")));
        assertEquals(app.getString(R.string.share), ((TextView) dialog.findViewById(R.id.btn_go)).getText().toString());
        assertTrue(dialog.findViewById(R.id.btn_reselect).isShown());

        dialog.findViewById(R.id.btn_go).performClick();
        // Idling lets posted work finish before the dismissal and the saved picture are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("content://media/picked/2", new UserManager(app).getUser().profilePic);
    }

    @Test
    public void loginSignsInTypedAccountSavesRecordAndPostsLogin() {
        EventBus.getDefault().register(this);
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With empty input, Go neither finishes the activity nor posts a login.
        activity.findViewById(R.id.btn_go).performClick();
        assertFalse(activity.isFinishing());
        assertTrue(logins.isEmpty());

        ((TextView) activity.findViewById(R.id.user_name_input)).setText("neo@matrix.io");
        activity.findViewById(R.id.btn_go).performClick();

        UserInfo user = new UserManager(app).getUser();
        assertEquals("neo", user.nickName);
        // The record is keyed by the user's id and stores the typed email.
        assertEquals("neo@matrix.io", CloudStore.table("Users").get(user.id).get("email"));
        // assertSame requires the posted event to carry the very same id instance as the stored
        // user.
        assertSame(user.id, logins.get(0).user.id);
        assertTrue(activity.isFinishing());
    }
}
