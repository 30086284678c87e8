/*
 * Static helpers that act for the user and for the system in Robolectric tests. All of them work
 * on the one application object and on the main looper's virtual clock. A test first sets grants
 * and providers, then launches a screen, then follows each screen that the last one started with
 * next or nextController, and uses fix, idle, idleFor or await to let posted work run. Start
 * intents are removed from the queue as they are read, so calls to next and answerPermissionPrompt
 * must come in the order in which the app starts its screens.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.garrilia.studio.apps.live.mobile.location.tracker.Activity.FirstActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Drives the app as its user and its host would: grants, providers, fixes, the next screen. */
public final class AppDriver {
    /**
     * The two location permissions and the two storage permissions; openHub grants all four so
     * that no screen on the way to the hub asks for any of them.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    public static LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The master location switch is turned on whatever on is, and only the GPS provider follows
     * the argument, so gps(false) leaves location enabled with just GPS off.
     */
    public static void gps(boolean on) {
        shadowOf(locationManager()).setLocationEnabled(true);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** A second later, delivers a GPS fix to every listener registered for the GPS provider. */
    public static Location fix(double latitude, double longitude) {
        return fix(LocationManager.GPS_PROVIDER, latitude, longitude);
    }

    public static Location fix(String provider, double latitude, double longitude) {
        // Moving the clock one second ahead first gives each fix a later wall time and a later
        // elapsed-realtime than the fix before it.
        idleFor(1000);
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
        // Drains the main looper so that callbacks posted there have run before the caller checks
        // the screen.
        idle();
        return location;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while background work (downloads, filters) runs. */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of a real 20 ms sleep plus a looper drain, which is about ten
        // seconds of wall time before the final check fails with "timed out".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens, as the system would, the next screen the activity started, past permission prompts. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        return nextController(from, expected).get();
    }

    public static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Each prompt read here is removed from the queue, so answerPermissionPrompt can no longer
        // answer it afterwards; call that first when a prompt needs an answer.
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The screen is built from the same intent the app sent, so its extras reach onCreate, and
        // setup takes it through create, start and resume.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Answers the permission prompt that the activity opened last, as the user would. */
    public static void answerPermissionPrompt(Activity activity, boolean grant) {
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.getAction());
        String[] names = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        // Gives one result per requested name, either all granted or all denied; this helper
        // cannot give a mixed answer.
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The names are also granted on the shadow application, so later permission checks agree
        // with the answer.
        if (grant) {
            grant(names);
        }
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Also removes the prompt from the for-result queue, so a later
        // getNextStartedActivityForResult returns the app's own next request.
        shadowOf(activity).getNextStartedActivityForResult();
    }

    /** From the launcher to the hub, as a user who granted everything and read the policy. */
    public static FirstActivity openHub() throws Exception {
        grant(PERMISSIONS);
        gps(true);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The launcher is the permission gate; with everything granted above, the test expects it
        // to go on to the splash without a tap.
        Activity gate = Start.launchFromManifest();
        Activity splash = next(gate, com.garrilia.studio.apps.live.mobile.location.tracker.Activity.Splash.class);
        // Two seconds of virtual time let the splash delay run out; StartFlowTest shows that after
        // one second nothing has started yet.
        idleFor(2000);
        FirstActivity hub = next(splash, FirstActivity.class);
        Dialog policy = ShadowDialog.getLatestDialog();
        // The policy dialog opens by itself only on the first start, so it is dismissed only when
        // it is showing; later starts in the same test go on without it.
        if (policy != null && policy.isShowing() && policy.findViewById(R.id.btn_privacy_dialogue_ok) != null) {
            policy.findViewById(R.id.btn_privacy_dialogue_ok).performClick();
        }
        return hub;
    }
}
