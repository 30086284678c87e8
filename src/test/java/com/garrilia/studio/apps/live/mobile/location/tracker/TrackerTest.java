/*
 * Drives the tracker screen end to end under Robolectric. Each test opens the hub and taps into
 * the tracker. It then checks the views, the started and stopped location service, the map
 * polylines and the "gpstracker" preferences against what taps, simulated clock time and location
 * fixes should produce. Every test that feeds fixes first builds the service from the intent the
 * tracker started and gives it a start command. openTracker, prefs and text are the helpers they
 * share.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrilia.studio.apps.live.mobile.location.tracker.Activity.FirstActivity;
import com.garrilia.studio.apps.live.mobile.location.tracker.Activity.MainActivity;
import com.garrilia.studio.apps.live.mobile.location.tracker.Service.LocationService;
import com.garrilia.studio.apps.live.mobile.location.tracker.map.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    /**
     * Opens the hub, taps its map entry and returns the tracker activity that tap launched, idling
     * the main looper afterwards so work posted during setup has run.
     */
    static MainActivity openTracker() throws Exception {
        FirstActivity hub = AppDriver.openHub();
        hub.findViewById(R.id.mMap).performClick();
        MainActivity tracker = AppDriver.next(hub, MainActivity.class);
        AppDriver.idle();
        return tracker;
    }

    /**
     * The preferences file the tracker records to; the keys read below are rec, size, startrectime
     * and the numbered distanceN, pointsN, timeN, dateN and nameN of each saved track.
     */
    static SharedPreferences prefs() {
        return AppDriver.app().getSharedPreferences("gpstracker", Context.MODE_PRIVATE);
    }

    private static String text(MainActivity tracker, int id) {
        return ((TextView) tracker.findViewById(id)).getText().toString();
    }

    @Test
    public void startRecordsTheFixesOfTheServiceAndStopSavesTheTrackToHistory() throws Exception {
        MainActivity tracker = openTracker();
        tracker.findViewById(R.id.start).performClick();
        Intent serviceIntent = shadowOf(tracker).getNextStartedService();
        assertEquals(LocationService.class.getName(), serviceIntent.getComponent().getClassName());
        assertTrue(prefs().getBoolean("rec", false));
        assertEquals(View.VISIBLE, tracker.findViewById(R.id.stop).getVisibility());
        // Advancing 2.1 s of simulated time lets the elapsed timer tick past its second whole
        // second, so it reads 00:00:02.
        AppDriver.idleFor(2100);
        assertEquals("00:00:02", text(tracker, R.id.mTimeTotal));

        // The service is built from the very intent the tracker sent, and given a start command
        // before any fix is fed.
        Robolectric.buildService(LocationService.class, serviceIntent).create().startCommand(0, 1);
        AppDriver.fix(-33.8568, 151.2153);
        AppDriver.fix(-33.8578, 151.2153);
        // 0.001° of latitude at this latitude is about 110.9 m, and the screen is expected to show
        // whole metres: 110m.
        assertEquals("110m", text(tracker, R.id.mDistance));
        AppDriver.fix(-33.8678, 151.2153);
        // A further 0.01° adds about 1109 m, about 1220 m in all; the screen is expected to show
        // whole kilometres, so 1Km.
        assertEquals("1Km", text(tracker, R.id.mDistance));
        // The track is the last polyline added to the map, and it must hold all three fixes in the
        // order they came.
        Polyline track = MapFragment.googleMap.polylines.get(MapFragment.googleMap.polylines.size() - 1);
        assertEquals(3, track.points.size());
        assertEquals(new LatLng(-33.8678, 151.2153), track.points.get(2));

        tracker.findViewById(R.id.stop).performClick();
        AppDriver.idle();
        assertEquals(LocationService.class.getName(), shadowOf(tracker).getNextStoppedService().getComponent().getClassName());
        SharedPreferences prefs = prefs();
        assertFalse(prefs.getBoolean("rec", true));
        assertEquals(1, prefs.getInt("size", 0));
        // The saved distance keeps metres (1220) though the screen showed 1Km.
        assertEquals(1220, prefs.getInt("distance1", 0));
        // Points are saved as lat,lng pairs, each followed by a colon, in fix order.
        assertEquals("-33.8568,151.2153:-33.8578,151.2153:-33.8678,151.2153:", prefs.getString("points1", ""));
        assertEquals("00:00:05", prefs.getString("time1", ""));
        // A new track's name is expected to equal its stored date.
        assertEquals(prefs.getString("date1", "-"), prefs.getString("name1", ""));

        ListView history = tracker.findViewById(R.id.mListHistory);
        assertEquals(1, history.getAdapter().getCount());
        View row = history.getAdapter().getView(0, null, history);
        // The history row shows whole kilometres with a space, unlike the 1Km label on the
        // tracker.
        assertEquals("1 Km", ((TextView) row.findViewById(R.id.distance)).getText().toString());
        assertEquals("Today", ((TextView) row.findViewById(R.id.days)).getText().toString());
    }

    @Test
    public void clearStopsTheRecordingAndEmptiesTheMap() throws Exception {
        MainActivity tracker = openTracker();
        tracker.findViewById(R.id.start).performClick();
        Robolectric.buildService(LocationService.class, shadowOf(tracker).getNextStartedService()).create().startCommand(0, 1);
        AppDriver.fix(-33.8568, 151.2153);
        // A single fix already produces a polyline, which clear must then remove.
        assertEquals(1, MapFragment.googleMap.polylines.size());

        tracker.findViewById(R.id.clear_points).performClick();
        assertEquals(LocationService.class.getName(), shadowOf(tracker).getNextStoppedService().getComponent().getClassName());
        assertTrue(MapFragment.googleMap.polylines.isEmpty());
        // Clear is expected to remove the rec key altogether rather than set it to false.
        assertFalse(prefs().contains("rec"));
        assertEquals(View.VISIBLE, tracker.findViewById(R.id.start).getVisibility());
        assertEquals(View.GONE, tracker.findViewById(R.id.stop).getVisibility());
        // Three seconds later the timer must read the same, which shows clear stopped it.
        String stoppedAt = text(tracker, R.id.mTimeTotal);
        AppDriver.idleFor(3000);
        assertEquals(stoppedAt, text(tracker, R.id.mTimeTotal));
    }

    @Test
    public void aServiceStartedTwiceRecordsEachFixOnceAndInFullMetres() throws Exception {
        MainActivity tracker = openTracker();
        tracker.findViewById(R.id.start).performClick();
        Intent serviceIntent = shadowOf(tracker).getNextStartedService();
        // Two start commands on one service; the five fixes must still each be recorded once, so
        // five points rather than ten.
        Robolectric.buildService(LocationService.class, serviceIntent).create().startCommand(0, 1).startCommand(0, 2);
        for (int i = 0; i < 5; i++) {
            // Steps of 0.000014° of latitude are about 1.55 m each.
            AppDriver.fix(-33.8568 + i * 0.000014, 151.2153);
        }
        // Four steps sum to about 6.2 m, shown as 6m; dropping the fraction of each step before
        // adding would give 4m.
        assertEquals("6m", text(tracker, R.id.mDistance));
        tracker.findViewById(R.id.stop).performClick();
        // The trailing colon leaves no empty last piece for split, so five fixes give five pieces.
        assertEquals(5, prefs().getString("points1", "").split(":").length);
    }

    @Test
    public void recreatingTheScreenWhileRecordingLeavesNoOldTimerOrListenerRunning() throws Exception {
        FirstActivity hub = AppDriver.openHub();
        hub.findViewById(R.id.mMap).performClick();
        ActivityController<MainActivity> controller = AppDriver.nextController(hub, MainActivity.class);
        AppDriver.idle();
        controller.get().findViewById(R.id.start).performClick();
        // The first instance's map fragment is kept so the test can check it is no longer a
        // location listener after recreation.
        Fragment old = controller.get().getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        controller.recreate();
        AppDriver.idle();
        assertFalse(shadowOf(AppDriver.locationManager()).getLocationUpdateListeners().contains(old));

        MainActivity tracker = controller.get();
        tracker.findViewById(R.id.stop).performClick();
        // Three seconds after stop on the recreated screen the timer must not move, so no timer
        // from the first instance is still running.
        String stoppedAt = text(tracker, R.id.mTimeTotal);
        AppDriver.idleFor(3000);
        assertEquals(stoppedAt, text(tracker, R.id.mTimeTotal));
    }

    @Test
    public void reopeningWhileRecordingResumesTheTimer() throws Exception {
        // A start time five seconds back, written in the pattern the tracker is expected to parse.
        String fiveSecondsAgo = new SimpleDateFormat("yyyyMMdd hh:mm:ss aa").format(new Date(System.currentTimeMillis() - 5000));
        // commit writes synchronously, so the values are in place before the tracker opens and
        // reads them.
        prefs().edit().putBoolean("rec", true).putString("startrectime", fiveSecondsAgo).commit();
        MainActivity tracker = openTracker();
        AppDriver.idleFor(100);
        assertEquals(View.VISIBLE, tracker.findViewById(R.id.stop).getVisibility());
        assertEquals(View.GONE, tracker.findViewById(R.id.start).getVisibility());
        // Both 05 and 06 are accepted, because the stored time has whole-second precision and the
        // timer can cross into the next second.
        assertTrue(text(tracker, R.id.mTimeTotal).matches("00:00:0[56]"));
    }

    @Test
    public void shareAppMapTapAndADisabledProvider() throws Exception {
        MainActivity tracker = openTracker();
        // No dialog exists before the provider is disabled, so the dialog checked below comes from
        // that step.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        tracker.findViewById(R.id.mShareApp).performClick();
        Intent chooser = shadowOf(tracker).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download this Application"));

        // The map's click listener is called directly; the toast is expected to show LatLng's own
        // string form.
        MapFragment.googleMap.onMapClickListener.onMapClick(new LatLng(-33.85, 151.21));
        assertEquals("lat/lng: (-33.85,151.21)", ShadowToast.getTextOfLatestToast());

        // Disabling GPS while the screen is open must raise a dialog whose positive button opens
        // the location source settings.
        shadowOf(AppDriver.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AppDriver.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(tracker).getNextStartedActivity().getAction());
    }
}
