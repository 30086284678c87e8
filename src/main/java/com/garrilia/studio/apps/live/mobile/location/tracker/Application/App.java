/*
 * Installs multidex support while the application attaches its base context, right after the
 * superclass sets it.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker.Application;

import android.app.Application;
import android.content.Context;

public class App extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.multidex.MultiDex.install(this);
    }
}
