/*
 * Tests the tracker's history list against tracks written directly into shared preferences in the
 * layout the app reads. That layout is a "size" count plus, for each index from 1, a name, a
 * distance in metres, colon-ended "lat,lng" points, a duration text and a yyyyMMdd_HHmmss date.
 * The @Before method writes three tracks, opens the hub and taps History. Each test then works on
 * rows taken from the list's adapter: their texts, the expanding button bar, show on map, rename,
 * delete and share.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrilia.studio.apps.live.mobile.location.tracker.Activity.FirstActivity;
import com.garrilia.studio.apps.live.mobile.location.tracker.Activity.MainActivity;
import com.garrilia.studio.apps.live.mobile.location.tracker.map.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mapsserver.MapsServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    static final long HOUR = 3600 * 1000L;
    MainActivity tracker;
    ListView list;

    /**
     * Formats the current time minus millisAgo the way saved tracks store their date; for example,
     * date(30 * HOUR) is one day and six hours back.
     */
    static String date(long millisAgo) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis() - millisAgo));
    }

    /** Three tracks saved as MapFragment's stop button saves them, then the hub's History tile. */
    @Before
    public void openHistory() throws Exception {
        SharedPreferences.Editor editor = TrackerTest.prefs().edit().putInt("size", 3);
        String[][] tracks = {
                {"Morning walk", "250", "-33.8568,151.2153:-33.8578,151.2153:-33.86,151.22:", "00:10:00", date(0)},
                {"Commute", "1500", "-33.87,151.2:-33.88,151.21:", "00:20:00", date(30 * HOUR)},
                {"Trip", "12000", "-33.9,151.1:-33.95,151.15:", "01:30:00", date(121 * HOUR)}};
        for (int i = 0; i < tracks.length; i++) {
            // Keys are numbered from 1, so the track at array index i is stored under name(i + 1),
            // distance(i + 1) and so on.
            editor.putString("name" + (i + 1), tracks[i][0]).putInt("distance" + (i + 1), Integer.parseInt(tracks[i][1]))
                    .putString("points" + (i + 1), tracks[i][2]).putString("time" + (i + 1), tracks[i][3])
                    .putString("date" + (i + 1), tracks[i][4]);
        }
        // commit writes the preferences synchronously, before the hub is launched below.
        editor.commit();
        FirstActivity hub = AppDriver.openHub();
        hub.findViewById(R.id.mHistory).performClick();
        tracker = AppDriver.next(hub, MainActivity.class);
        AppDriver.idle();
        list = tracker.findViewById(R.id.mListHistory);
    }

    private View row(int position) {
        // Asks the adapter directly for the row at a position, with no old view to reuse, rather
        // than reading the list's children on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTrackShowsItsNameDistanceTimeAndAge() {
        assertEquals(3, list.getAdapter().getCount());
        // 250 shows in metres, while 1500 and 12000 show as whole kilometres, "1 Km" and "12 Km".
        // For age, 30 hours back reads "YesterDay" and 121 hours, which is five days and one hour,
        // reads "5 Days Ago".
        String[][] expected = {{"Morning walk", "250 m", "00:10:00", "Today"}, {"Commute", "1 Km", "00:20:00", "YesterDay"},
                {"Trip", "12 Km", "01:30:00", "5 Days Ago"}};
        for (int i = 0; i < expected.length; i++) {
            View row = row(i);
            assertEquals(expected[i][0], text(row, R.id.name));
            assertEquals(expected[i][1], text(row, R.id.distance));
            assertEquals(expected[i][2], text(row, R.id.time));
            assertEquals(expected[i][3], text(row, R.id.days));
        }
    }

    @Test
    public void aRowTapShowsItsButtonsAndShowOnMapDrawsTheTrackWithPins() {
        View row = row(0);
        assertEquals(View.GONE, row.findViewById(R.id.mLinearLayoutButtons).getVisibility());
        // The same row tap toggles the bar: the first tap shows the buttons and the separator, and
        // the second hides the buttons again.
        list.performItemClick(row, 0, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.mLinearLayoutButtons).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.separate_line).getVisibility());
        list.performItemClick(row, 0, 0);
        assertEquals(View.GONE, row.findViewById(R.id.mLinearLayoutButtons).getVisibility());

        row.findViewById(R.id.showmap).performClick();
        AppDriver.idle();
        assertEquals(View.VISIBLE, MainActivity.trackingContainer.getVisibility());
        assertEquals(View.GONE, MainActivity.historyContainer.getVisibility());
        // The first track's three stored points give one polyline of three points, with the start
        // pin on the first point and the stop pin on the last.
        assertEquals(1, MapFragment.googleMap.polylines.size());
        assertEquals(3, MapFragment.googleMap.polylines.get(0).points.size());
        Marker start = MapFragment.googleMap.markers.get(0);
        Marker end = MapFragment.googleMap.markers.get(1);
        assertEquals(new LatLng(-33.8568, 151.2153), start.position);
        assertEquals(R.drawable.pin_start, start.icon.resourceId);
        assertEquals(new LatLng(-33.86, 151.22), end.position);
        assertEquals(R.drawable.pin_stop, end.icon.resourceId);

        // The history tab is still the selected one; tapping it brings the list back.
        MainActivity.tabLayout.getTabAt(1).select();
        assertEquals(View.VISIBLE, MainActivity.historyContainer.getVisibility());
    }

    @Test
    public void renameStoresTheNewNameAndAnEmptyNameIsRefused() {
        // Row 1 is the second track, stored under name2.
        row(1).findViewById(R.id.edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.mEditTextFileName);
        assertEquals("Commute", name.getText().toString());
        name.setText("Evening ride");
        dialog.findViewById(R.id.mTxtOk).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Evening ride", TrackerTest.prefs().getString("name2", ""));
        assertEquals("Evening ride", text(row(1), R.id.name));

        row(1).findViewById(R.id.edit).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mEditTextFileName)).setText("");
        // An empty name is refused with a toast, and the stored name2 keeps the name set just
        // before.
        dialog.findViewById(R.id.mTxtOk).performClick();
        assertEquals("Enter Name", ShadowToast.getTextOfLatestToast());
        assertEquals("Evening ride", TrackerTest.prefs().getString("name2", ""));
    }

    @Test
    public void deleteRemovesTheTrackAndRenumbersTheRest() {
        // Trip's date is read before the delete, so it can be compared after the track moves from
        // index 3 to index 2.
        String tripDate = TrackerTest.prefs().getString("date3", "");
        // Deleting the first track moves each later track down one index and lowers size from 3 to
        // 2, so name1 now holds Commute.
        row(0).findViewById(R.id.delete).performClick();
        assertEquals(2, list.getAdapter().getCount());
        SharedPreferences prefs = TrackerTest.prefs();
        assertEquals(2, prefs.getInt("size", 0));
        assertEquals("Commute", prefs.getString("name1", ""));
        assertEquals(1500, prefs.getInt("distance1", 0));
        assertEquals("-33.87,151.2:-33.88,151.21:", prefs.getString("points1", ""));
        assertEquals("Trip", prefs.getString("name2", ""));
        assertEquals("01:30:00", prefs.getString("time2", ""));
        assertEquals(tripDate, prefs.getString("date2", ""));
        assertEquals("Trip", text(row(1), R.id.name));
    }

    @Test
    public void shareSendsTheTracksMapImageOrAsksToCheckTheConnection() throws Exception {
        // Port 0 lets the system choose a free port, and the maps.webservices property is set to
        // this local server's address before any share tap.
        MapsServer server = new MapsServer(0).start();
        System.setProperty("maps.webservices", server.getAddress());
        try {
            row(0).findViewById(R.id.share).performClick();
            // The image is fetched in the background, so the test waits for the share intent
            // instead of checking at once.
            AppDriver.await(() -> shadowOf(tracker).peekNextStartedActivity() != null);
            Intent share = shadowOf(tracker).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("image/png", share.getType());
            assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

            // With the server closed, the second share gets no image, so it must show the
            // connection toast and start nothing.
            server.close();
            row(1).findViewById(R.id.share).performClick();
            AppDriver.await(() -> "Check Internet Connection!!".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(tracker).getNextStartedActivity());
        } finally {
            server.close();
            System.clearProperty("maps.webservices");
        }
    }
}
