/*
 * Shows a UserProfileFragment over the whole content area.
 */
package com.ss.berris.profile;

import android.os.Bundle;

import com.ss.common.base.BaseActivity;

/**
 * The launcher entry: the user's profile.
 */
public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new UserProfileFragment()).commit();
        }
    }
}
