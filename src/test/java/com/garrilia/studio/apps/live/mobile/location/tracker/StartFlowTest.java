/*
 * Follows a first start from the permission gate through the splash to the hub, where the privacy
 * policy opens by itself. A second start in the same test then passes the gate at once and gets no
 * new policy dialog.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.garrilia.studio.apps.live.mobile.location.tracker.Activity.FirstActivity;
import com.garrilia.studio.apps.live.mobile.location.tracker.Activity.PermissionsActivity;
import com.garrilia.studio.apps.live.mobile.location.tracker.Activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Test
    public void allowAsksThenGrantLeadsThroughSplashToHubWithPolicyOnce() throws Exception {
        ActivityController<PermissionsActivity> gate = Robolectric.buildActivity(PermissionsActivity.class).setup();
        gate.get().findViewById(R.id.btn_allow).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(gate.get()).getLastRequestedPermission();
        // Allow asks for fine location and storage write together, under request code 10.
        assertEquals(10, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);

        // The system's prompt pauses the screen; the user grants what it asks for, and the screen resumes.
        gate.pause();
        AppDriver.answerPermissionPrompt(gate.get(), true);
        gate.resume();
        // Once both permissions are granted, the gate finishes as it starts the splash.
        assertTrue(gate.get().isFinishing());
        Activity splash = AppDriver.next(gate.get(), Splash.class);

        // The splash waits between one and two seconds: after the first second nothing has
        // started, and after the second it has started the hub and finished.
        AppDriver.idleFor(1000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        AppDriver.idleFor(1000);
        assertTrue(splash.isFinishing());
        FirstActivity hub = AppDriver.next(splash, FirstActivity.class);

        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        assertTrue(((TextView) policy.findViewById(R.id.policy_dialogue_text)).getText().toString().contains("Privacy Policy"));
        policy.findViewById(R.id.btn_privacy_dialogue_ok).performClick();
        assertFalse(policy.isShowing());

        // A later start skips the gate, and the hub no longer shows the policy by itself.
        Activity again = Start.launchFromManifest();
        // With the permissions already granted, the launcher finishes at once.
        assertTrue(again.isFinishing());
        Activity splashAgain = AppDriver.next(again, Splash.class);
        AppDriver.idleFor(2000);
        AppDriver.next(splashAgain, FirstActivity.class);
        // The latest dialog is still the one dismissed earlier, so the second hub showed none.
        assertTrue(ShadowDialog.getLatestDialog() == policy);
    }
}
