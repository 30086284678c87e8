/*
 * Tests the hub's tiles, its menu and its back button, starting each time from AppDriver.openHub
 * with every permission granted and both providers on. Most taps are checked through the intent
 * the hub starts, read from the shadow activity. Some taps are followed with AppDriver.next into
 * the screen itself. Between taps the tests change permissions, the GPS switch and the apps
 * installed in the package manager, to steer the hub into its other branches.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrilia.studio.apps.live.mobile.location.tracker.Activity.FirstActivity;
import com.garrilia.studio.apps.live.mobile.location.tracker.Activity.ISDCodesActivity;
import com.garrilia.studio.apps.live.mobile.location.tracker.Activity.MainActivity;
import com.garrilia.studio.apps.live.mobile.location.tracker.Activity.MyLocation;
import com.garrilia.studio.apps.live.mobile.location.tracker.Activity.Navigation;
import com.garrilia.studio.apps.live.mobile.location.tracker.Activity.NearBy;
import com.garrilia.studio.apps.live.mobile.location.tracker.Activity.STDActivity;
import com.miritra.the.it.solution.market.library.activity.PromotionalApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HubTest {
    /**
     * The two store link prefixes: the market scheme the hub tries first, and the web page it uses
     * when nothing takes that link.
     */
    static final String MARKET = "market://details?id=";
    static final String WEB = "https://play.google.com/store/apps/details?id=";

    /**
     * Taps a tile, lets posted work run, and returns the intent the hub started, or null if it
     * started nothing.
     */
    private static Intent tap(FirstActivity hub, int tile) {
        hub.findViewById(tile).performClick();
        AppDriver.idle();
        return shadowOf(hub).getNextStartedActivity();
    }

    @Test
    public void trackerAndHistoryTilesOpenTheTrackerOnTheirTab() throws Exception {
        FirstActivity hub = AppDriver.openHub();
        hub.findViewById(R.id.mMap).performClick();
        // The tracker tile finishes the hub as it opens the tracker on its tracking tab.
        assertTrue(hub.isFinishing());
        AppDriver.next(hub, MainActivity.class);
        assertEquals(View.VISIBLE, MainActivity.trackingContainer.getVisibility());
        assertEquals(View.GONE, MainActivity.historyContainer.getVisibility());

        hub = AppDriver.openHub();
        hub.findViewById(R.id.mHistory).performClick();
        AppDriver.next(hub, MainActivity.class);
        // History opens the same tracker screen with its second tab, at position 1, selected.
        assertEquals(1, MainActivity.tabLayout.getSelectedTabPosition());
        assertEquals(View.GONE, MainActivity.trackingContainer.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.historyContainer.getVisibility());
    }

    @Test
    public void locationTilesAskForThePermissionAndGoOnOnlyWhenGranted() throws Exception {
        FirstActivity hub = AppDriver.openHub();
        // With fine location denied, the tracker tile asks for it with request code 0, and a
        // refusal opens nothing.
        shadowOf(hub.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        hub.findViewById(R.id.mMap).performClick();
        assertEquals(0, shadowOf(hub).getLastRequestedPermission().requestCode);
        AppDriver.answerPermissionPrompt(hub, false);
        assertEquals("Tracker Feature may not work properly ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).getNextStartedActivity());

        // Each tile asks with its own request code: 3 for current location, 2 for navigation, 1
        // for history and 0 for the tracker, and granting opens the matching screen.
        int[] tiles = {R.id.mCurrentLocation, R.id.mNavigation, R.id.mHistory, R.id.mMap};
        Class<?>[] screens = {MyLocation.class, Navigation.class, MainActivity.class, MainActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            shadowOf(hub.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            hub.findViewById(tiles[i]).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(hub).getLastRequestedPermission();
            assertEquals(3 - i, request.requestCode);
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
            AppDriver.answerPermissionPrompt(hub, true);
            Intent started = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Only the current-location tile leaves the hub open; the other three finish it.
            assertEquals(i == 0, !hub.isFinishing());
            if (i >= 2) {
                // History and the tracker pass their request code on as the "key" extra, 1 and 0,
                // which are the tracker's tab positions seen in the first test.
                assertEquals(3 - i, started.getIntExtra("key", -1));
            }
        }
    }

    @Test
    public void withGpsOffALocationTilePromptsForTheSettingsAndOpensNothing() throws Exception {
        FirstActivity hub = AppDriver.openHub();
        // Location stays enabled while the GPS provider alone is turned off.
        AppDriver.gps(false);
        for (int tile : new int[]{R.id.mMap, R.id.mNearBy}) {
            Intent started = tap(hub, tile);
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.getAction());
            // Both tiles start the location settings for a result with request code 121 and start
            // nothing else.
            assertEquals(121, shadowOf(hub).getNextStartedActivityForResult().requestCode);
            assertNull(shadowOf(hub).getNextStartedActivity());
        }
        assertFalse(hub.isFinishing());
    }

    @Test
    public void otherTilesOpenTheirScreens() throws Exception {
        FirstActivity hub = AppDriver.openHub();
        assertEquals("https://www.google.com/maps/@0,0,0z/data=!4m2!7m1!2e1", tap(hub, R.id.mCurrentLocation).getDataString());
        assertEquals(NearBy.class.getName(), tap(hub, R.id.mNearBy).getComponent().getClassName());
        assertEquals(PromotionalApps.class.getName(), tap(hub, R.id.mDiscover).getComponent().getClassName());

        hub.findViewById(R.id.mIsdCode).performClick();
        // The code lists join a name and its code with two spaces; the country list starts at
        // Afghanistan and has India at position 9.
        ListView countries = AppDriver.next(hub, ISDCodesActivity.class).findViewById(R.id.codes_list);
        assertEquals("Afghanistan  +93", countries.getAdapter().getItem(0));
        assertEquals("India  +91", countries.getAdapter().getItem(9));
        hub.findViewById(R.id.mStdCode).performClick();
        ListView cities = AppDriver.next(hub, STDActivity.class).findViewById(R.id.codes_list);
        assertEquals("Mumbai  022", cities.getAdapter().getItem(13));

        assertEquals(Navigation.class.getName(), tap(hub, R.id.mNavigation).getComponent().getClassName());
        // Navigation finishes the hub, as the tracker tile does.
        assertTrue(hub.isFinishing());
    }

    @Test
    public void appTilesLaunchAnInstalledAppElseOpenItsStorePage() throws Exception {
        FirstActivity hub = AppDriver.openHub();
        String routeFinder = "com.garrilia.studio.apps.route.finder.map";
        // Registering a launcher activity for one companion package makes the package manager
        // report that app as installed, so its tile launches it directly.
        ComponentName main = new ComponentName(routeFinder, routeFinder + ".Main");
        shadowOf(hub.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(hub.getPackageManager()).addIntentFilterForActivity(main, launcher);
        assertEquals(main, tap(hub, R.id.mImgGpsPrime).getComponent());

        // The other five companion apps are not installed, so each tile opens its store page
        // through the market scheme; tiles and packages pair by index.
        int[] tiles = {R.id.mImgBatterySaverZee, R.id.mImgGpsZee, R.id.mImgOfflineGpsZee, R.id.mImgMobileLocationPrime, R.id.mMobileMirrorSink};
        String[] packages = {"com.garrilia.studio.apps.gps.speedometer.odometer", "com.garrilia.studio.apps.incoming.caller.name.announcer",
                "com.garrilia.studio.apps.gps.personal.tracker", "com.sink.apps.girl.voice.changer", "com.sink.apps.mobile.mirror"};
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(MARKET + packages[i], tap(hub, tiles[i]).getDataString());
        }

        // Without a store app the market link has no taker, and the web page opens instead.
        shadowOf(hub.getApplication()).checkActivities(true);
        // The browser is registered only for the web URL, so of the two links only the web one
        // resolves.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(hub.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(WEB + packages[0])), browser);
        assertEquals(WEB + packages[0], tap(hub, tiles[0]).getDataString());
    }

    @Test
    public void privacyTileMenuAndBackButton() throws Exception {
        FirstActivity hub = AppDriver.openHub();
        hub.findViewById(R.id.mPrivacyPolicy).performClick();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) policy.findViewById(R.id.policy_dialogue_text)).getText().toString()
                .contains("The app does not sell or share your data"));
        policy.findViewById(R.id.btn_privacy_dialogue_ok).performClick();
        assertFalse(policy.isShowing());

        // Rate us opens the store page of this app's own package.
        shadowOf(hub).clickMenuItem(R.id.rate_us);
        assertEquals(MARKET + hub.getPackageName(), shadowOf(hub).getNextStartedActivity().getDataString());
        shadowOf(hub).clickMenuItem(R.id.privacy_policy);
        assertEquals("https://policy.example/privacy.html", shadowOf(hub).getNextStartedActivity().getDataString());

        // The first back press only warns with a toast; the second, with no virtual time gone by,
        // finishes the hub.
        hub.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(hub.isFinishing());
        hub.onBackPressed();
        assertTrue(hub.isFinishing());
    }
}
