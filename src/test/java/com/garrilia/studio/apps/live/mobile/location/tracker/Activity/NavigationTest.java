/*
 * Robolectric tests for the Navigation screen, driven the way a user would drive them. Setup
 * starts a local MapsServer and puts its address in the maps.webservices system property. It
 * registers a rotation-vector sensor and a network fix at the Opera House, then opens Navigation
 * through the hub's navigation button. Tests pick places with pick, which types into an
 * autocomplete field and selects the first suggestion. They check results through the captured
 * GoogleMap's markers, polylines and camera, and through the screen's text views. The server and
 * the property are removed after each test.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.garrilia.studio.apps.live.mobile.location.tracker.AppDriver;
import com.garrilia.studio.apps.live.mobile.location.tracker.R;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import mapsserver.MapsServer;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * The Opera House is the starting fix and the expected route start. Bondi Beach is the
     * destination whose marker and route end the tests compare against.
     */
    static final LatLng OPERA_HOUSE = new LatLng(-33.856784, 151.215297);
    static final LatLng BONDI_BEACH = new LatLng(-33.890842, 151.274292);

    MapsServer server;
    ActivityController<Navigation> controller;
    Navigation navigation;
    /**
     * Set by the getMapAsync callback in open. Tests read it only after open has idled the main
     * looper.
     */
    GoogleMap map;

    @Before
    public void openNavigation() throws Exception {
        // Started, and its address published, before any screen opens, so every request the
        // screens make goes to this server.
        server = new MapsServer(0).start();
        System.setProperty("maps.webservices", server.getAddress());
        SensorManager sensors = (SensorManager) AppDriver.app().getSystemService(Context.SENSOR_SERVICE);
        // Registered before the hub opens, so Navigation finds a rotation-vector sensor when it
        // starts listening, and theCameraFollowsFixesAndTheCompass can look the same sensor up.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));

        FirstActivity hub = AppDriver.openHub();
        // The fix exists before the button is clicked, so Navigation sees it as the last known
        // network location. aDestinationAloneRoutesFromTheLastKnownFix depends on this.
        AppDriver.fix(LocationManager.NETWORK_PROVIDER, OPERA_HOUSE.latitude, OPERA_HOUSE.longitude);
        hub.findViewById(R.id.mNavigation).performClick();
        open(AppDriver.nextController(hub, Navigation.class));
    }

    /**
     * Used both by setup and by tests that build a fresh Navigation. It replaces controller,
     * navigation and map, so later assertions read the newest screen.
     */
    void open(ActivityController<Navigation> opened) {
        controller = opened;
        navigation = opened.get();
        ((SupportMapFragment) navigation.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
            }
        });
        // Lets queued main-thread work run, so the map callback has had its chance to set map
        // before any test touches it.
        AppDriver.idle();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
        // Clearing the property keeps one test's server address from leaking into the next test in
        // the same JVM.
        System.clearProperty("maps.webservices");
    }

    /** Types into the field, waits for the suggestions and picks the first, as the user would. */
    void pick(int field, String typed, String expected) throws Exception {
        final AutoCompleteTextView view = navigation.findViewById(field);
        view.requestFocus();
        view.setText(typed);
        // Suggestions arrive from a filter run against the server, so the adapter is polled until
        // it has at least one row.
        AppDriver.await(() -> view.getAdapter().getCount() > 0);
        assertEquals(expected, ((TextView) view.getAdapter().getView(0, null, null)).getText().toString());
        // The drop-down, the list selection and the completion reproduce a tap on the first row.
        // The second assertion shows that the field then holds the place name, not the typed text.
        view.showDropDown();
        AppDriver.idle();
        view.setListSelection(0);
        AppDriver.idle();
        view.performCompletion();
        assertEquals(expected, view.getText().toString());
        // Lets the work started by the pick settle, such as the place lookup and marker placement,
        // before the caller asserts.
        AppDriver.idle();
    }

    private String text(int id) {
        return ((TextView) navigation.findViewById(id)).getText().toString();
    }

    /**
     * Two picks give two markers: index 0 is the destination, drawn with pin_stop, and index 1 is
     * the origin. The route's ends are checked within 1e-5 degrees, the precision of an encoded
     * polyline. "6.6 km" and "8 mins" come from the server's directions answer. The first back
     * press clears the map and all four text views but keeps the screen. The second back press
     * starts the hub and finishes. Destroying must unregister both the location and the sensor
     * listener.
     */
    @Test
    public void pickingOriginAndDestinationDrawsTheDownloadedRouteWithItsDistanceAndTime() throws Exception {
        pick(R.id.loc_from, "opera", "Sydney Opera House");
        pick(R.id.loc_to, "BONDI", "Bondi Beach");
        assertEquals(R.drawable.pin_stop, map.markers.get(0).icon.resourceId);
        assertEquals(BONDI_BEACH, map.markers.get(0).position);
        assertEquals(OPERA_HOUSE, map.markers.get(1).position);

        AppDriver.await(() -> !map.polylines.isEmpty());
        Polyline route = map.polylines.get(0);
        assertEquals(OPERA_HOUSE.latitude, route.points.get(0).latitude, 1e-5);
        assertEquals(BONDI_BEACH.longitude, route.points.get(route.points.size() - 1).longitude, 1e-5);
        assertEquals("6.6 km", text(R.id.mRouteDistane));
        assertEquals("8 mins", text(R.id.mRouteTime));

        navigation.onBackPressed();
        assertTrue(map.polylines.isEmpty() && map.markers.isEmpty());
        assertEquals("", text(R.id.loc_from) + text(R.id.loc_to) + text(R.id.mRouteDistane) + text(R.id.mRouteTime));
        assertTrue(!navigation.isFinishing());
        navigation.onBackPressed();
        assertEquals(FirstActivity.class.getName(), shadowOf(navigation).getNextStartedActivity().getComponent().getClassName());
        assertTrue(navigation.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(shadowOf(AppDriver.locationManager()).getLocationUpdateListeners().contains(navigation));
        assertFalse(shadowOf((SensorManager) navigation.getSystemService(Context.SENSOR_SERVICE)).hasListener(navigation));
    }

    /**
     * Only a destination is picked, yet the route's first point is the Opera House fix given in
     * setup.
     */
    @Test
    public void aDestinationAloneRoutesFromTheLastKnownFix() throws Exception {
        pick(R.id.loc_to, "bondi", "Bondi Beach");
        AppDriver.await(() -> !map.polylines.isEmpty());
        assertEquals(OPERA_HOUSE.latitude, map.polylines.get(0).points.get(0).latitude, 1e-5);
    }

    /**
     * With the last known network fix set to null, a fresh Navigation can only pin the
     * destination: one marker and no route. After a new fix and a pause and resume, picking the
     * same destination again routes from that fix.
     */
    @Test
    public void withNoFixTheDestinationIsPinnedAloneAndALaterNetworkFixBecomesTheOrigin() throws Exception {
        shadowOf(AppDriver.locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        open(Robolectric.buildActivity(Navigation.class).setup());
        pick(R.id.loc_to, "bondi", "Bondi Beach");
        assertEquals(1, map.markers.size());
        assertEquals(BONDI_BEACH, map.markers.get(0).position);

        AppDriver.fix(LocationManager.NETWORK_PROVIDER, OPERA_HOUSE.latitude, OPERA_HOUSE.longitude);
        controller.pause().resume();
        pick(R.id.loc_to, "bondi", "Bondi Beach");
        AppDriver.await(() -> !map.polylines.isEmpty());
        assertEquals(OPERA_HOUSE.latitude, map.polylines.get(0).points.get(0).latitude, 1e-5);
    }

    /**
     * The maps app is installed first, so the store prompt cannot come first. Text that was typed
     * but not picked from the list still counts as no destination: only the toast appears, and no
     * activity is started.
     */
    @Test
    public void theButtonAsksForADestinationThatWasTypedButNotPicked() throws Exception {
        android.content.pm.PackageInfo maps = new android.content.pm.PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(navigation.getPackageManager()).installPackage(maps);
        ((TextView) navigation.findViewById(R.id.loc_to)).setText("Bondi");
        navigation.findViewById(R.id.fab).performClick();
        assertEquals("Enter your Destination", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(navigation).getNextStartedActivity());
    }

    /**
     * Picking from the search field pins the zoo alone and centres the camera on it at zoom 15.
     * Without the maps app, the button opens its store page. Once the app is installed, the button
     * sends a VIEW intent with a "loc:" query built from the pinned coordinates.
     */
    @Test
    public void searchPinsThePlaceAndTheButtonHandsItToTheMapsApp() throws Exception {
        navigation.findViewById(R.id.fab).performClick();
        assertEquals("Enter your Destination", ShadowToast.getTextOfLatestToast());

        navigation.findViewById(R.id.search_layout).performClick();
        pick(R.id.mSearch, "taronga", "Taronga Zoo Sydney");
        LatLng zoo = new LatLng(-33.843266, 151.241209);
        assertEquals(1, map.markers.size());
        assertEquals(zoo, map.markers.get(0).position);
        assertEquals(zoo, map.getCameraPosition().target);
        assertEquals(15, map.getCameraPosition().zoom, 0);

        navigation.findViewById(R.id.fab).performClick();
        assertEquals("market://details?id=com.google.android.apps.maps", shadowOf(navigation).getNextStartedActivity().getDataString());
        android.content.pm.PackageInfo maps = new android.content.pm.PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(navigation.getPackageManager()).installPackage(maps);
        navigation.findViewById(R.id.fab).performClick();
        Intent open = shadowOf(navigation).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://maps.google.com/maps?q=loc:-33.843266,151.241209 ()", open.getDataString());
    }

    /**
     * A fix moves the camera target to it at zoom 15. Each compass event is a rotation about the z
     * axis written as a quaternion: for 30 degrees, half is 0.2618 rad, so the values are z =
     * 0.2588 and w = 0.9659. The expected bearing is minus the turn plus the screen's declination.
     * The 30.5 degree event keeps the bearing at -30, while 32 moves it to -32.
     */
    @Test
    public void theCameraFollowsFixesAndTheCompass() throws Exception {
        AppDriver.fix(-33.87, 151.21);
        assertEquals(new LatLng(-33.87, 151.21), map.getCameraPosition().target);
        assertEquals(15, map.getCameraPosition().zoom, 0);

        SensorManager sensors = (SensorManager) navigation.getSystemService(Context.SENSOR_SERVICE);
        Sensor compass = sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        float declination = navigation.declination;
        float[] turns = {30f, 30.5f, 32f};
        float[] bearings = {-30f, -30f, -32f};
        for (int i = 0; i < turns.length; i++) {
            double half = Math.toRadians(turns[i]) / 2;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(compass)
                    .setValues(new float[]{0, 0, (float) Math.sin(half), (float) Math.cos(half)}).build());
            assertEquals(bearings[i] + declination, map.getCameraPosition().bearing, 0.01);
        }
    }

    /**
     * Reads the private place callback by reflection and feeds it a failed result from a lookup of
     * an unknown id. The single marker and the search text left by the earlier pick must stay as
     * they were.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aFailedPlaceLookupLeavesTheMapAsItWas() throws Exception {
        pick(R.id.mSearch, "manly", "Manly Beach");
        Field callback = Navigation.class.getDeclaredField("toPlaceCallback");
        callback.setAccessible(true);
        PlaceBuffer failed = Places.GeoDataApi.getPlaceById(navigation.apiClient, "no-such-place").await();
        ((ResultCallback<PlaceBuffer>) callback.get(navigation)).onResult(failed);
        assertEquals(1, map.markers.size());
        assertEquals("Manly Beach", text(R.id.mSearch));
    }

    /**
     * Each drawRoutes call adds one polyline, so polylines[i] belongs to modes[i]. Mode 0 draws
     * blue at width 20, mode 2 green at 5.5, and mode 1 opaque black at 2. The path has the same
     * layout RouteParser produces: entry 0 holds the distance, entry 1 the duration, then the
     * points. An empty list and a null add no line, so the count stays 3.
     */
    @Test
    public void drawRoutesStylesTheLineByTravelModeAndDrawsNothingForAnEmptyOrMissingAnswer() {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        List<HashMap<String, String>> path = new ArrayList<>();
        path.add(new HashMap<>(Collections.singletonMap("distance", "1.2 km")));
        path.add(new HashMap<>(Collections.singletonMap("duration", "3 mins")));
        HashMap<String, String> point = new HashMap<>();
        point.put("lat", "-33.8");
        point.put("lng", "151.2");
        path.add(point);
        routes.add(path);

        int[] modes = {0, 2, 1};
        int[] colors = {Color.BLUE, Color.GREEN, 0xff000000};
        float[] widths = {20f, 5.5f, 2f};
        for (int i = 0; i < modes.length; i++) {
            navigation.travelMode = modes[i];
            navigation.drawRoutes(routes);
            Polyline line = map.polylines.get(i);
            assertEquals(colors[i], line.color);
            assertEquals(widths[i], line.width, 0);
            assertEquals(new LatLng(-33.8, 151.2), line.points.get(0));
        }
        assertEquals("1.2 km", text(R.id.mRouteDistane));
        assertEquals("3 mins", text(R.id.mRouteTime));

        navigation.drawRoutes(new ArrayList<List<HashMap<String, String>>>());
        navigation.drawRoutes(null);
        assertEquals(3, map.polylines.size());
    }
}
