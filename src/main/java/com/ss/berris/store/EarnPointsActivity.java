package com.ss.berris.store;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

/**
 * Hosts the earn-points screen.
 */
public class EarnPointsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = new EarnPointsFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(fragment, "earn_points").commit();
        }
    }

    /**
     * The screen gets the focus once no dialog is left over it (the earn-points dialog, or the
     * become-premium notice that outlives it): then it closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            finish();
        }
    }
}
