/*
 * Initialises Settings with the application and registers on the default EventBus, storing the
 * premium flag when a PremiumEvent says premium.
 */
package com.ss.berris;

import android.app.Application;

import com.ss.berris.impl.Prefs;
import com.ss.berris.impl.Settings;
import com.ss.berris.premium.PremiumEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Settings.init(this);
        EventBus.getDefault().register(this);
    }

    /**
     * Reaching the points goal makes the app premium.
     */
    @Subscribe
    public void onPremium(PremiumEvent event) {
        // A false event changes nothing, so this never clears the flag.
        if (event.premium) {
            new Prefs(this).setPremium(true);
        }
    }

    @Override
    public void onTerminate() {
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }
}
