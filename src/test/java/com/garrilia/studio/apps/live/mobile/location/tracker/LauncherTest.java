/*
 * Checks that the activity the manifest names as launcher opens on the permission screen, showing
 * the Location line and a visible Allow button.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherFromTheManifestShowsThePermissionScreen() throws Exception {
        Activity activity = Start.launchFromManifest();

        assertEquals("Location", ((TextView) activity.findViewById(R.id.permission_text3)).getText().toString());
        Button allow = activity.findViewById(R.id.btn_allow);
        assertEquals("Allow", allow.getText().toString());
        assertTrue(allow.isShown());
    }
}
