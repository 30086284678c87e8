/*
 * Checks the current-location screen: a GPS fix delivered before the screen opens shows at once,
 * and a later fix replaces it.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.garrilia.studio.apps.live.mobile.location.tracker.Activity.FirstActivity;
import com.garrilia.studio.apps.live.mobile.location.tracker.Activity.MyLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyLocationTest {

    @Test
    public void showsTheLastKnownFixAtOnceThenEachNewOne() throws Exception {
        FirstActivity hub = AppDriver.openHub();
        AppDriver.fix(-33.8568, 151.2153);
        // Denying fine location makes the tile ask first; the yes answer then opens the screen.
        shadowOf(hub.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        hub.findViewById(R.id.mCurrentLocation).performClick();
        AppDriver.answerPermissionPrompt(hub, true);
        MyLocation screen = AppDriver.next(hub, MyLocation.class);
        TextView latitude = screen.findViewById(R.id.latitude);
        TextView longitude = screen.findViewById(R.id.longitude);
        assertEquals("Latitude: -33.8568", latitude.getText().toString());
        assertEquals("Longitude: 151.2153", longitude.getText().toString());

        // fix moves the clock one second and drains the looper, so the labels have already changed
        // when they are checked.
        AppDriver.fix(-33.8915, 151.2767);
        assertEquals("Latitude: -33.8915", latitude.getText().toString());
        assertEquals("Longitude: 151.2767", longitude.getText().toString());
    }
}
