package com.ss.berris.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.hack.launcher.skull.R;
import com.ss.aris.open.pipes.ExecutionStatistics;
import com.ss.aris.open.pipes.entity.Pipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileScreenTest {

    static int badge(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherShowsStatisticsAndBadges() {
        ExecutionStatistics statistics = ExecutionStatistics.getInstance(RuntimeEnvironment.getApplication());
        statistics.record(new Pipe("apps"));
        statistics.record(new Pipe("apps"));
        statistics.record(new Pipe("tools"));

        Activity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        assertEquals("0", text(activity, R.id.value_customization_tv));
        assertEquals("3", text(activity, R.id.value_launches_tv));
        assertEquals("2", text(activity, R.id.value_launch_cat_tv));
        // the console home is the only home here, so this app is the default home
        assertEquals(R.drawable.badge_home, badge(activity, R.id.badge_home));
        assertEquals(R.drawable.badge_premium_gray, badge(activity, R.id.badge_premium));
        assertEquals(R.drawable.badge_vip_gray, badge(activity, R.id.badge_vip));
        assertEquals(R.drawable.badge_share_gray, badge(activity, R.id.badge_share));
        assertEquals(R.drawable.badge_collector_1_gray, badge(activity, R.id.badge_collector_1));
    }
}
