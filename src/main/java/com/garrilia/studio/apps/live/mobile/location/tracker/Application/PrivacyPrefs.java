/*
 * Stores and reads one boolean flag in a private shared-preferences file, using one editor created
 * in the constructor and committed synchronously on every set.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker.Application;

import android.content.Context;
import android.content.SharedPreferences;

public class PrivacyPrefs {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;


    public PrivacyPrefs(Context c) {
        prefs = c.getSharedPreferences("GpsSpeedometerJZZ", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void setPrivacyView(boolean flag) {
        editor.putBoolean("isprivacyview",flag);
        editor.commit();
    }

    public boolean isPrivacyView() {
        // Returns false until setPrivacyView(true) has been stored.
        return prefs.getBoolean("isprivacyview",false);
    }
}
