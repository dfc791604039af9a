package com.ss.berris.profile;

import android.content.Context;

import com.ss.berris.impl.Prefs;
import com.ss.common.share.image.ImageShareBuilder;

/**
 * Records that the profile was shared, which earns the share badge.
 */
public class ShareResultCallback implements ImageShareBuilder.Callback {

    @Override
    public void onShared(Context context) {
        new Prefs(context).setShared(true);
    }
}
