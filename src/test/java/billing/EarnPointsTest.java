/*
 * Robolectric tests for earning points through ads and for the free-unlock dialog, hosted by a
 * ProfileActivity built before each test. The test subscribes to the EventBus to record points and
 * premium events and clicks dialog buttons. It then calls idle(), so that queued main-thread work,
 * where the ad loads finish, runs. AdNetwork settings make loads fail or videos skip, and the
 * analytics log shows which ad steps ran.
 */
package billing;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.*;
import android.widget.TextView;

import com.facebook.ads.*;
import com.hack.launcher.skull.R;
import com.ss.berris.events.points.PointsEvent;
import com.ss.berris.impl.*;
import com.ss.berris.premium.PremiumEvent;
import com.ss.berris.profile.ProfileActivity;
import com.ss.berris.store.*;
import galvinex.com.news.ads.ie.*;
import indi.shinado.piping.bridge.IConfigBridge.Status;
import kotlin.Unit;
import standin.AdNetwork;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class EarnPointsTest {
    Application app = RuntimeEnvironment.getApplication();
    List<Integer> pointsEvents = new ArrayList<>();
    List<Status> statuses = new ArrayList<>();
    int premiumEvents;
    Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Registering lets the @Subscribe methods record events; tearDown unregisters so that old
        // test instances stop receiving them.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Resets the ad failure set-up that some tests install, so it does not carry into the next
        // test.
        AdNetwork.failNextLoads(0, 0, null);
    }

    @Subscribe
    public void onPoints(PointsEvent e) {
        pointsEvents.add(e.points);
    }

    @Subscribe
    public void onPremium(PremiumEvent e) {
        premiumEvents++;
    }

    EarnPointDialog earn(boolean interstitial) {
        // The source "x" comes back in the earn screen intent; the click starts an ad load that
        // finishes only at idle().
        EarnPointDialog d = new EarnPointDialog(activity, "x", interstitial);
        d.showEarnPointDialog();
        d.findViewById(R.id.btn_earn_points).performClick();
        return d;
    }

    FreeMethodDialog free(String source, int mode) {
        FreeMethodDialog d = new FreeMethodDialog(activity, source, mode)
                .withCallback(s -> statuses.add(s) ? Unit.INSTANCE : null);
        d.show();
        return d;
    }

    static void idle() {
        // Runs the work queued on the main looper, which the shadow looper holds until told to run
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    int points() {
        return new PointsStore(app).getPoints();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    Intent nextEarnScreen(String source) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EarnPointsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(source, intent.getStringExtra("source"));
        return intent;
    }

    static String adSteps() {
        // Keeps the Analytics log lines that start with ad_1/ and drops those 5 characters, so
        // ad_1/startLoad becomes startLoad; the steps are joined with spaces.
        return ShadowLog.getLogsForTag("Analytics").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("ad_1/")).map(m -> m.substring(5)).collect(Collectors.joining(" "));
    }

    @Test
    public void launchShowsEarnDialogWithStoredPoints() {
        new PointsStore(app).addPoints(30);
        EarnPointsFragment.Companion.launch(app, "config_btn");
        Intent intent = nextEarnScreen("config_btn");
        // The launch comes from the application context, which needs NEW_TASK to start an
        // activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ActivityController<EarnPointsActivity> host = Robolectric.buildActivity(EarnPointsActivity.class, intent).setup();
        EarnPointDialog d = (EarnPointDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("30", text(d, R.id.text_point));
        d.dismiss();
        // no dialog left: the screen gets the focus
        host.windowFocusChanged(true);
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void rewardedVideoGrantsTenPoints() {
        EarnPointDialog d = earn(false);
        // Before the looper runs, the ad is still loading: the button is disabled and the spinner
        // shows.
        assertFalse(d.findViewById(R.id.btn_earn_points).isEnabled());
        assertEquals(View.VISIBLE, d.findViewById(R.id.progress_earn_point).getVisibility());

        idle();
        assertEquals(10, points());
        assertEquals(asList(10), pointsEvents);
        assertEquals("10", text(d, R.id.text_point));
        // Ten points alone keep the dialog open and send no premium event.
        assertTrue(d.isShowing() && premiumEvents == 0);

        // A skipped video grants nothing, so the total stays at 10.
        AdNetwork.skipNextVideo();
        d.findViewById(R.id.btn_earn_points).performClick();
        idle();
        assertEquals(10, points());
    }

    @Test
    public void reachingGoalMakesAppPremium() {
        // 90 stored points plus 10 from one video make 100. The earn dialog closes and a separate
        // notice with an OK button appears.
        new PointsStore(app).addPoints(90);
        EarnPointDialog d = earn(false);
        idle();
        assertEquals(1, premiumEvents);
        assertTrue(new Prefs(app).isPremium());
        assertFalse(d.isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice != d && notice.isShowing());
        assertNotNull(notice.findViewById(R.id.btn_ok));
    }

    @Test
    public void interstitialGrantsTenPoints() {
        earn(true);
        idle();
        assertEquals(10, points());
        // Under this failure set-up, rewarded mode still ends with ten more points, and the log
        // holds the same four ad_1 steps once for each earn.
        AdNetwork.failNextLoads(1, 3, "no fill");
        earn(false);
        idle();
        assertEquals(20, points());
        String steps = "startLoad finishLoad ready shown";
        assertEquals(steps + " " + steps, adSteps());
    }

    @Test
    public void failedInterstitialShowsToast() {
        // rewarded mode: the video and its fallback fail
        for (boolean interstitial : new boolean[] {false, true}) {
            // The reset makes each pass check the toast of its own attempt.
            ShadowToast.reset();
            AdNetwork.failNextLoads(interstitial ? 1 : 2, 3, "no fill");
            EarnPointDialog d = earn(interstitial);
            idle();
            // After a failed load the button is enabled again and the spinner hidden, so the user
            // can retry.
            assertTrue(d.findViewById(R.id.btn_earn_points).isEnabled());
            assertEquals(View.GONE, d.findViewById(R.id.progress_earn_point).getVisibility());
            assertEquals(app.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, points());
        // Each mode logs one failed ad_1 load, with the failure message after a slash.
        assertEquals("startLoad failLoad/no fill startLoad failLoad/no fill", adSteps());
    }

    @Test
    public void linksOpenEarnScreenAndPremium() {
        EarnPointDialog d = new EarnPointDialog(activity, "x", false);
        d.showEarnPointDialog();
        // The description link opens the earn screen with the dialog's own source.
        d.findViewById(R.id.desc_3).performClick();
        nextEarnScreen("x");

        d.findViewById(R.id.btn_go_premium).performClick();
        Dialog premium = ShadowDialog.getLatestDialog();
        assertTrue(premium.isShowing());
        // The single-option card identifies the premium dialog.
        assertNotNull(premium.findViewById(R.id.premium_selection_single));
        premium.dismiss();
    }

    @Test
    public void dismissDestroysBothAds() {
        EarnPointDialog rewarded = earn(false);
        EarnPointDialog interstitial = earn(true);
        rewarded.dismiss();
        interstitial.dismiss();
        // Both dialogs close before their ads finish. After idle() no points are granted and the
        // interstitial reference is cleared.
        idle();
        assertNull(interstitial.getInterstitialAd());
        assertEquals(0, points());
    }

    @Test
    public void setDefaultModeGoesHome() {
        FreeMethodDialog d = free("widget", 0);
        // Mode 0 names the app in its text. OK sets pointsUnlocked in the "points" preferences,
        // opens the home screen and reports GO_EARN_POINTS.
        assertTrue(text(d, R.id.free_method_content).contains(app.getString(R.string.app_name)));
        d.findViewById(R.id.btn_ok).performClick();
        idle();
        assertTrue(app.getSharedPreferences("points", 0).getBoolean("pointsUnlocked", false));
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals(asList(Status.GO_EARN_POINTS), statuses);
    }

    @Test
    public void earnPointsModeOpensEarnScreen() {
        int mode = FreeMethodDialog.defaultMode();
        // Mode 1 is the default. Its title follows the source: customization for config, widget
        // for widget.
        assertEquals(1, mode);
        assertEquals(app.getString(R.string.unlock_customization),
                text(new FreeMethodDialog(activity, "config", mode), R.id.free_method_title));
        FreeMethodDialog d = free("widget", mode);
        assertEquals(app.getString(R.string.unlock_widget), text(d, R.id.free_method_title));
        assertEquals(app.getString(R.string.unlock_widget_for_free_earn_points), text(d, R.id.free_method_content));

        d.findViewById(R.id.btn_ok).performClick();
        idle();
        // The source widget reaches the earn screen as widget_free.
        nextEarnScreen("widget_free");
        assertEquals(asList(Status.GO_EARN_POINTS), statuses);
    }

    @Test
    public void cancelOrBackReportsNone() {
        free("widget", 1).findViewById(R.id.btn_cancel).performClick();
        free("widget", 1).onBackPressed();
        idle();
        // Cancel and back each report NONE once and start no activity.
        assertEquals(asList(Status.NONE, Status.NONE), statuses);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Checks that the container holds exactly one child of the SDK class, and that changing the ad
     * source swaps it for a new instance that is still the only child.
     */
    static View replaced(ViewGroup v, Runnable setAdSource, Class<?> sdk) {
        View first = v.getChildAt(0);
        assertEquals(1, v.getChildCount());
        setAdSource.run();
        View now = v.getChildAt(0);
        assertTrue(v.getChildCount() == 1 && sdk.isInstance(first) && sdk.isInstance(now) && now != first);
        return now;
    }

    @Test
    public void adViewsHoldOneSdkChild() {
        // The views are built from an attribute set carrying a minHeight, as they would be from a
        // layout.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.minHeight, "10dp").build();
        AdMediaView media = new AdMediaView(activity, attrs);
        View child = replaced(media, () -> media.setAdSource(AdMediaView.AdSource.ADMOB), MediaView.class);
        assertEquals(AdMediaView.AdSource.ADMOB, media.getSource());
        // setView(null) clears the held view but leaves the SDK child in place.
        media.setView(null);
        assertTrue(media.getView() == null && media.getChildAt(0) == child);

        IENativeAdLayout layout = new IENativeAdLayout(activity, attrs);
        child = replaced(layout, () -> layout.setAdSource(IENativeAdLayout.AdSource.FACEBOOK), NativeAdLayout.class);
        assertEquals(IENativeAdLayout.AdSource.FACEBOOK, layout.getSource());
        layout.setView(null);
        assertTrue(layout.getView() == null && layout.getChildAt(0) == child);
    }
}
