package com.garrilia.studio.apps.live.mobile.location.tracker.directions;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public class PermissionDialogs {

    /**
     * Asks for the permission. The answer comes to the activity's onRequestPermissionsResult under
     * requestCode.
     */
    public static void requestPermission(Activity activity, int requestCode, String permission, boolean finishActivity) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
