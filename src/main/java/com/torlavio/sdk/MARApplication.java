package com.torlavio.sdk;

import android.app.Application;

/**
 * The game's Application: hands itself to MARSDK, which loads the config before any activity.
 */
public class MARApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity is created, so the config is loaded in time.
        MARSDK.getInstance().onAppCreate(this);
    }
}
