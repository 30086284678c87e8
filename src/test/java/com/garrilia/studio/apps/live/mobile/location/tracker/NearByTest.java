/*
 * Tests the nearby-places screen. Each category button starts a Google Maps search intent, a
 * missing Maps app gives a toast, no ad is shown, and the back button closes the screen.
 * openNearBy reaches the screen from the hub with all permissions granted and lets its start-up
 * work run.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.garrilia.studio.apps.live.mobile.location.tracker.Activity.FirstActivity;
import com.garrilia.studio.apps.live.mobile.location.tracker.Activity.NearBy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearByTest {

    static NearBy openNearBy() throws Exception {
        FirstActivity hub = AppDriver.openHub();
        hub.findViewById(R.id.mNearBy).performClick();
        NearBy nearBy = AppDriver.next(hub, NearBy.class);
        AppDriver.idle();
        return nearBy;
    }

    @Test
    public void eachCategoryOpensItsMapsSearch() throws Exception {
        NearBy nearBy = openNearBy();
        // Buttons and queries pair by index, 28 of each, not by name: the service station button
        // searches "Car Wash" and the beauty salon button searches "Hair Care".
        int[] buttons = {R.id.Imgbtnhospital, R.id.Imgbtnhotels, R.id.Imgbtnmosque, R.id.Imgbtnairport, R.id.Imgbtnbank,
                R.id.Imgbtnatms, R.id.Imgbtnpostoffice, R.id.Imgbtnschools, R.id.Imgbtnuniversity, R.id.Imgbtnfirestation,
                R.id.Imgbtnpolicestation, R.id.Imgbtnpark, R.id.Imgbtnbakery, R.id.Imgbtncafe, R.id.Imgbtnservicestation,
                R.id.Imgbtnchurch, R.id.Imgbtnclothingstore, R.id.Imgbtndentist, R.id.Imgbtndoctor, R.id.Imgbtngasstation,
                R.id.Imgbtnbeautysalon, R.id.Imgbtnjewelrystore, R.id.Imgbtnpetstore, R.id.Imgbtnpharmacy,
                R.id.Imgbtnshoestore, R.id.Imgbtnshoppingmall, R.id.Imgbtnsubwaystation, R.id.Imgbtnzoo};
        String[] queries = {"hospitals", "hotels", "mosques", "airports", "banks", "atms", "postoffices", "schools",
                "universitys", "firestations", "policestations", "parks", "Bakery", "Cafe", "Car Wash", "Church",
                "Clothing Store", "Dentist", "Doctor", "Gas Station", "Hair Care", "Jewelry Store", "Pet Store",
                "Pharmacy", "Shoe Store", "Shopping Mall", "Subway Station", "Zoo"};
        for (int i = 0; i < buttons.length; i++) {
            nearBy.findViewById(buttons[i]).performClick();
            Intent search = shadowOf(nearBy).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, search.getAction());
            assertEquals("geo:0,0?q=" + queries[i], search.getDataString());
            // Each search is addressed to the Maps package, so only that app can take the intent.
            assertEquals("com.google.android.apps.maps", search.getPackage());
        }

        // With activity checks on and nothing registered for the geo intent, the start cannot
        // resolve, and the screen shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        nearBy.findViewById(R.id.Imgbtnzoo).performClick();
        assertEquals("Google Maps is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoAdTheNativeAdErrorIsOnlyLoggedAndBackLeaves() throws Exception {
        NearBy nearBy = openNearBy();
        // With no ad to load, the native ad error is logged under the tag "Error:" with the
        // message "1001", and both ad layouts stay gone.
        assertTrue(ShadowLog.getLogsForTag("Error:").stream().anyMatch(log -> log.msg.equals("1001")));
        assertEquals(View.GONE, nearBy.findViewById(R.id.adlayout).getVisibility());
        assertEquals(View.GONE, nearBy.findViewById(R.id.adlayout_banner).getVisibility());

        assertFalse(nearBy.isFinishing());
        nearBy.findViewById(R.id.back_btn).performClick();
        assertTrue(nearBy.isFinishing());
    }
}
