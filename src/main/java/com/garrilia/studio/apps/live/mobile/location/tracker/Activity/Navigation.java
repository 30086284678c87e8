/*
 * Shows a Google map where the user picks an origin, a destination or a single search place from
 * Places autocomplete fields, draws a driving route between them, and hands the destination to the
 * Maps app. Picking a suggestion calls getPlaceById, and the place callbacks store originLatLng or
 * destinationLatLng and put markers on the map. Once both ends are known they start DownloadTask,
 * which fetches Directions JSON off the main thread and passes it to ParserTask, whose result
 * drawRoutes turns into a polyline plus distance and duration text. Location fixes recentre the
 * camera and refresh the magnetic declination, which the rotation-vector sensor adds to the
 * compass azimuth to set the camera bearing. The routeShown flag is shared by both back paths:
 * with a route shown, back clears it, and otherwise it shows an interstitial ad or returns to
 * FirstActivity. The map-using code expects onMapReady to have stored map first.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.garrilia.studio.apps.live.mobile.location.tracker.R;
import com.garrilia.studio.apps.live.mobile.location.tracker.adapter.PlaceAutocompleteAdapter;
import com.garrilia.studio.apps.live.mobile.location.tracker.directions.ConnectionDetector;
import com.garrilia.studio.apps.live.mobile.location.tracker.directions.PermissionDialogs;
import com.garrilia.studio.apps.live.mobile.location.tracker.directions.RouteParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Navigation extends AppCompatActivity implements SensorEventListener,
        LocationListener, GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnMapClickListener,
        OnMapReadyCallback {

    /**
     * Auto-managed by enableAutoManage in initViews; the three autocomplete adapters and every
     * getPlaceById request go through this client.
     */
    protected GoogleApiClient apiClient;
    /**
     * Read by drawRoutes to choose the polyline style; buildDirectionsUrl sets it to MODE_DRIVING
     * when online, and its starting value 0 equals MODE_DRIVING as well.
     */
    int travelMode = 0;
    LinearLayout routeContainer;
    LinearLayout searchContainer;
    RelativeLayout searchLayout;
    RelativeLayout routeLayout;
    RelativeLayout backLayout;
    ImageView routeImage;
    ImageView searchImage;
    TextView routeTimeView;
    TextView routeDistanceView;
    /**
     * Set from the last known location in onResume and toggleLocationUpdates, or from a pick in
     * the from field; whichever happens last wins.
     */
    LatLng originLatLng;
    /**
     * Set only by the to and search place callbacks and cleared by both back paths; the fab reads
     * it to build the Maps URL.
     */
    LatLng destinationLatLng;
    FloatingActionButton fab;
    String destinationName;
    ConnectionDetector connectionDetector;
    /**
     * Refreshed from ConnectionDetector on every buildDirectionsUrl call.
     */
    Boolean connected = false;
    /**
     * True once a from or to pick has started a directions download, false after a search pick or
     * a back press clears the map; it decides whether back clears the route or leaves the screen.
     */
    boolean routeShown = false;
    LocationManager locationManager;
    /**
     * Degrees from GeomagneticField at the latest fix, added to the compass azimuth in
     * onSensorChanged; it stays 0 until the first fix arrives.
     */
    float declination;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    InterstitialAd interstitialAd;
    Context context;
    /**
     * Passed as the bounds bias to all three autocomplete adapters.
     */
    private static final LatLngBounds SYDNEY_BOUNDS = new LatLngBounds(
            new LatLng(-34.041458, 150.790100), new LatLng(-33.682247, 151.383362));
    private PlaceAutocompleteAdapter fromAdapter;
    private PlaceAutocompleteAdapter toAdapter;
    private PlaceAutocompleteAdapter searchAdapter;
    private AutoCompleteTextView fromField;
    private AutoCompleteTextView toField;
    private AutoCompleteTextView searchField;
    /**
     * Only MODE_DRIVING and MODE_TERTIARY have their own branches in drawRoutes.
     */
    final int MODE_DRIVING = 0;
    final int MODE_SECONDARY = 1;
    final int MODE_TERTIARY = 2;
    private GoogleMap map;
    private Location lastLocation;
    private boolean gpsEnabled;
    private boolean networkEnabled;
    /**
     * Azimuth in degrees from the previous sensor event, declination not included, so
     * onSensorChanged can skip tiny changes.
     */
    double lastBearing;
    /**
     * Sixteen floats form a 4x4 matrix, a size that both getRotationMatrixFromVector and
     * getOrientation accept.
     */
    private float[] rotationMatrix = new float[16];
    boolean wasProviderEnabled = false;

    private boolean locationRequested = false;
    /**
     * The store app link is tried first, and the web link below is the fallback when no installed
     * app handles the market scheme.
     */
    String marketUrlPrefix = "market://details?id=";
    String playStoreUrlPrefix = "https://play.google.com/store/apps/details?id=";
    /**
     * Name of the private SharedPreferences file opened in initViews.
     */
    public static String PREFS_NAME = "GPSRouteFinderZEE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getMapAsync only registers this activity, so map stays null during initViews and
        // setupListeners and is set later in onMapReady.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        // Must follow setContentView, because initViews looks up views from that layout.
        initViews();

        // Runs after initViews because it uses fields initViews assigns, such as the three fields,
        // interstitialAd and apiClient.
        setupListeners();
    }

    /**
     * When initializing views, initialize AutoCompleteTextViews
     */
    private void initViews() {

        // Set first because isNetworkAvailable, requestGpsUpdates and toggleLocationUpdates, all
        // called below, read context.
        context = this;
        // enableAutoManage connects and disconnects the client with this activity's lifecycle,
        // using client id 0, and sends connection failures to onConnectionFailed.
        apiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, 0, this)
                .addApi(Places.GEO_DATA_API).build();

        preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        fab = findViewById(R.id.fab);
        routeLayout = findViewById(R.id.route_layout);
        searchLayout = findViewById(R.id.search_layout);
        backLayout = findViewById(R.id.back_btn);
        routeImage = findViewById(R.id.route_select_image);
        searchImage = findViewById(R.id.search_select_image);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        routeContainer = findViewById(R.id.route);
        searchContainer = findViewById(R.id.search);

        fromField = findViewById(R.id.loc_from);
        toField = findViewById(R.id.loc_to);
        searchField = findViewById(R.id.mSearch);
        routeTimeView = findViewById(R.id.mRouteTime);
        routeDistanceView = findViewById(R.id.mRouteDistane);

        // Must be assigned before toggleLocationUpdates and requestGpsUpdates below, which both
        // call it.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The compass turns the camera through onSensorChanged.
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Events arrive at the UI rate in onSensorChanged until onDestroy unregisters this
        // listener.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_UI);

        // The permission request is answered later, so the calls below run with whatever is
        // granted now; on a first launch toggleLocationUpdates may show its not-granted toast.
        checkLocationPermission();
        // Runs whether or not there is a network; when a network is up it runs a second time, and
        // without one GPS is requested instead with a 30-second, 50-metre interval.
        toggleLocationUpdates(true);
        if (isNetworkAvailable())
            toggleLocationUpdates(true);
        else
            requestGpsUpdates();

        // The ad unit id comes from a string resource, and loading starts now so the ad may be
        // ready by the time the user leaves.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        loadAd();

    }

    private void setupListeners() {
        // Each field gets its own adapter, so getPrediction(position) in each click listener reads
        // the list that field is showing; the null last argument sets no filter.
        fromAdapter = new PlaceAutocompleteAdapter(this, apiClient, SYDNEY_BOUNDS, null);
        toAdapter = new PlaceAutocompleteAdapter(this, apiClient, SYDNEY_BOUNDS, null);
        searchAdapter = new PlaceAutocompleteAdapter(this, apiClient, SYDNEY_BOUNDS, null);

        fromField.setAdapter(fromAdapter);
        toField.setAdapter(toAdapter);
        searchField.setAdapter(searchAdapter);

        // The three click listeners are instance field initializers, so they already exist when
        // onCreate runs.
        fromField.setOnItemClickListener(fromItemClickListener);
        toField.setOnItemClickListener(toItemClickListener);
        searchField.setOnItemClickListener(searchItemClickListener);
        // After the ad closes, the next ad starts loading and the screen moves to FirstActivity,
        // the same end as the no-ad path in the back handlers.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();
                Intent i = new Intent(Navigation.this.getBaseContext(),
                        FirstActivity.class);
                startActivity(i);
                finish();
            }
        });

        // Same logic as onBackPressed: the first press clears a shown route, and a press with no
        // route leaves the screen.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the three fields, the route texts and destinationLatLng makes the fab
                // ask for a destination again; originLatLng is kept.
                if (routeShown) {
                    routeShown = false;
                    map.clear();
                    searchField.setText("");
                    toField.setText("");
                    fromField.setText("");
                    routeDistanceView.setText("");
                    routeTimeView.setText("");
                    destinationLatLng = null;
                } else {
                    // When an ad is shown, leaving happens in onAdClosed rather than here.
                    if (interstitialAd.isLoaded())
                        interstitialAd.show();
                    else {
                        Intent i = new Intent(Navigation.this.getBaseContext(),
                                FirstActivity.class);
                        startActivity(i);
                        finish();
                    }
                }
            }
        });

        // Makes the route panel visible and hides the search panel, swapping the tab icons; each
        // check changes a view only from the other state, so repeated taps do nothing.
        routeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (routeContainer.getVisibility() == View.GONE) {
                    routeContainer.setVisibility(View.VISIBLE);
                    routeImage.setImageResource(R.drawable.selected_route);
                }
                if (searchContainer.getVisibility() == View.VISIBLE) {
                    searchContainer.setVisibility(View.GONE);
                    searchImage.setImageResource(R.drawable.unselected_search);
                }

            }
        });

        // Mirror of the route tab: hides the route panel and shows the search panel.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (routeContainer.getVisibility() == View.VISIBLE) {
                    routeContainer.setVisibility(View.GONE);
                    routeImage.setImageResource(R.drawable.unselected_route);
                }
                if (searchContainer.getVisibility() == View.GONE) {
                    searchContainer.setVisibility(View.VISIBLE);
                    searchImage.setImageResource(R.drawable.selected_search);
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The Maps app is launched only if the destination or search field has text and a
                // place was picked. The coordinates come from destinationLatLng, which only the to
                // and search place callbacks set.
                if (toField.getText().toString().equals("") && searchField.getText().toString().equals("")) {
                    Toast.makeText(Navigation.this, "Enter your Destination", Toast.LENGTH_SHORT).show();
                } else {
                    if (isPackageInstalled("com.google.android.apps.maps")) {
                        // Text typed without picking a suggestion gives no coordinates.
                        if (destinationLatLng == null) {
                            Toast.makeText(Navigation.this, "Enter your Destination", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent navigation = null;

                        // String concatenation prints the double in Java's Double.toString form,
                        // for example -33.8688.
                        String lati = "" + destinationLatLng.latitude;
                        String longi = "" + destinationLatLng.longitude;
                        String url = "http://maps.google.com/maps?q=loc:"
                                + lati + "," + longi + " ("
                                + toField.getText().toString() + ")";

                        navigation = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url));
                        // The system resolves the ACTION_VIEW URL to whichever app handles it,
                        // normally the Maps app checked for above.
                        startActivity(navigation);
                    } else {
                        // Maps is not installed, so the store page for it is opened; if no app
                        // handles the market scheme, ActivityNotFoundException leads to the web
                        // store page.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(marketUrlPrefix
                                            + "com.google.android.apps.maps")));

                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(playStoreUrlPrefix
                                            + "com.google.android.apps.maps")));

                        }

                    }
                }
            }
        });

    }

    /**
     * Returns true whenever the system reports any active network, without checking whether it is
     * actually connected; null means there is no default network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Requests an ad with default targeting; the same call refills the ad after each close.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Does nothing when neither fine nor coarse location is granted; an exception from the
     * location manager, such as a device without that provider, is shown as a toast instead of
     * crashing.
     */
    private void requestGpsUpdates() {
        try {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Interval 1000 * 30 = 30 000 ms, with a minimum of 50 m between updates.
                // context holds this activity, which implements LocationListener, so the cast
                // succeeds.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000 * 30,
                        50, (LocationListener) context);
                return;
            }
        } catch (Exception e) {
            Toast.makeText(context, "GPS not Found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests the fine location permission if it is not granted yet
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkLocationPermission() {
        // Only fine location is requested, with request code 0.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // requestPermissions exists only from API 23 (M), which is why this method is marked
            // with TargetApi(M).
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
    }

    /**
     * Invoked when GoogleApiClient connection failed
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // notify user if needed
        Log.e("Gps", "onConnectionFailed: ConnectionResult.getErrorCode() = "
                + result.getErrorCode());

        // The error code is both logged and shown, so failures of the Places client can be seen on
        // the device.
        Toast.makeText(
                this,
                "Could not connect to Google API Client: Error "
                        + result.getErrorCode(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Every other method that touches the map relies on this assignment.
        map = googleMap;

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Without fine location the request goes to PermissionDialogs with request code 1, and
            // neither the my-location layer nor updates are set up here.
            PermissionDialogs.requestPermission(this, 1, Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else {
            if (map != null) {

                // The my-location layer needs the location permission, which is why it sits in the
                // granted branch.
                map.setMyLocationEnabled(true);
                boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                boolean nwk = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                // Each provider is registered only if it is enabled, at 5000 ms and 100 m, with
                // this activity as the listener that receives the fixes.
                if (nwk) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 100, this);
                }
                if (gps) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 100, this);
                }
            }

        }

    }

    /**
     * Invoked when an origin is picked
     */
    private AdapterView.OnItemClickListener fromItemClickListener = new AdapterView.OnItemClickListener() {

        /**
         * Called when a user clicks on a predicted place in the {@link AutoCompleteTextView}
         * dropdown.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            /**
             * Retrieve the place ID of the selected item from the Adapter.
             * The adapter stores each Place suggestion in a {@link AutocompletePrediction}
             * at the specified position from the AutoCompleteTextView.
             */

            AutocompletePrediction item = fromAdapter.getPrediction(position);
            // position indexes the adapter's current prediction list, which belongs to the from
            // field only.
            String placeId = item.getPlaceId();
            // Passing null asks for the text without style spans.
            CharSequence primaryText = item.getPrimaryText(null);

            Log.i("Gps", "Autocomplete item selected: "
                    + primaryText);
            /**
             * Issue a request to the Places Geo Data API to retrieve a Place object
             * with additional details about the place.
             */
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(apiClient, placeId);
            // The place details arrive asynchronously in fromPlaceCallback, which is where
            // originLatLng is actually changed.
            placeResult.setResultCallback(fromPlaceCallback);

            // The toast confirms the pick at once, before the place details arrive.
            Toast.makeText(getApplicationContext(), "Clicked: " + primaryText,
                    Toast.LENGTH_SHORT).show();
            Log.i("Gps", "Called getPlaceById to get Place details for "
                    + placeId);
        }
    };

    /**
     * Invoked when a destination is picked
     */
    private AdapterView.OnItemClickListener toItemClickListener = new AdapterView.OnItemClickListener() {

        /**
         * Called when a user clicks on a predicted place in the {@link AutoCompleteTextView}
         * dropdown.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            /**
             * Retrieve the place ID of the selected item from the Adapter.
             * The adapter stores each Place suggestion in a {@link AutocompletePrediction}
             * at the specified position from the AutoCompleteTextView.
             */

            AutocompletePrediction item = toAdapter.getPrediction(position);
            // Same lookup as for the origin, using the to field's own adapter.
            String placeId = item.getPlaceId();
            CharSequence primaryText = item.getPrimaryText(null);

            Log.i("Gps", "Autocomplete item selected: "
                    + primaryText);
            /**
             * Issue a request to the Places Geo Data API to retrieve a Place object
             * with additional details about the place.
             */
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(apiClient, placeId);
            // toPlaceCallback sets destinationLatLng and, if an origin is known, starts the route.
            placeResult.setResultCallback(toPlaceCallback);

            Toast.makeText(getApplicationContext(), "Clicked: " + primaryText,
                    Toast.LENGTH_SHORT).show();
            Log.i("Gps", "Called getPlaceById to get Place details for "
                    + placeId);
        }
    };

    /**
     * Invoked on search initiated
     */
    private AdapterView.OnItemClickListener searchItemClickListener = new AdapterView.OnItemClickListener() {

        /**
         * Called when a user clicks on a predicted place in the {@link AutoCompleteTextView}
         * dropdown.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            /**
             * Retrieve the place ID of the selected item from the Adapter.
             * The adapter stores each Place suggestion in a {@link AutocompletePrediction}
             * at the specified position from the AutoCompleteTextView.
             */

            AutocompletePrediction item = searchAdapter.getPrediction(position);
            // Same lookup, using the search field's adapter.
            String placeId = item.getPlaceId();
            CharSequence primaryText = item.getPrimaryText(null);

            Log.i("Gps", "Autocomplete item selected: "
                    + primaryText);
            /**
             * Issue a request to the Places Geo Data API to retrieve a Place object
             * with additional details about the place.
             */
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(apiClient, placeId);
            // searchPlaceCallback shows the place alone and draws no route.
            placeResult.setResultCallback(searchPlaceCallback);

            Toast.makeText(getApplicationContext(), "Clicked: " + primaryText,
                    Toast.LENGTH_SHORT).show();
            Log.i("Gps", "Called getPlaceById to get Place details for "
                    + placeId);
        }
    };

    /**
     * Callback for results from a Places Geo Data API query that shows the first place result
     * on the map.
     */
    private ResultCallback<PlaceBuffer> searchPlaceCallback = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            // On failure the buffer is released and nothing else changes: map, markers and
            // destination stay as they were.
            if (!places.getStatus().isSuccess()) {
                // Request did not complete successfully
                Log.e("Gps", "Place query did not complete. Error: " +
                        places.getStatus().toString());
                places.release();
                return;
            }

            // Clears every marker and polyline; routeShown goes false because only one place is
            // shown, so back leaves the screen.
            map.clear();
            routeShown = false;
            // Get the Place object from the buffer.
            final Place place = places.get(0);
            // Storing the place as destination lets the fab open it in Maps and lets a later from
            // pick draw a route to it.
            destinationLatLng = place.getLatLng();
            destinationName = place.getName().toString();

            MarkerOptions destinationMarker =
                    new MarkerOptions();
            destinationMarker.position(place.getLatLng());
            destinationMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_start));
            destinationMarker.title("To");
            map.addMarker(destinationMarker);
            // moveCamera jumps to the place immediately, then animateCamera zooms in to level 15
            // around the same point.
            map.moveCamera(CameraUpdateFactory.newLatLng(place.getLatLng()));
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(place.getLatLng().latitude, place.getLatLng().longitude), 15));
            // The place objects come from this buffer, so it is released only after the last use
            // of place.
            places.release();


        }
    };

    /**
     * Callback for results from a Places Geo Data API query that shows the first place result
     * on the map.
     */
    private ResultCallback<PlaceBuffer> fromPlaceCallback = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                // Request did not complete successfully
                Log.e("Gps", "Place query did not complete. Error: " +
                        places.getStatus().toString());
                places.release();
                return;
            }

            // Get the Place object from the buffer.
            final Place place = places.get(0);
            // A from pick replaces any origin taken from the device location.
            originLatLng = place.getLatLng();
            // The download starts only when both ends are known; routeShown turns true at once,
            // before any route data arrives.
            if (destinationLatLng != null && originLatLng != null) {
                String directionUrl = buildDirectionsUrl(originLatLng, destinationLatLng);
                DownloadTask downloadTask = new DownloadTask();
                downloadTask.execute(directionUrl);
                routeShown = true;
            }

            // Clearing here does not remove the new route: drawRoutes runs in ParserTask's
            // onPostExecute, which is queued on the main thread and runs after this callback
            // returns.
            map.clear();
            // The destination marker is added again because map.clear removed it.
            if (destinationLatLng != null) {
                MarkerOptions destinationMarker =
                        new MarkerOptions();
                destinationMarker.position(destinationLatLng);
                destinationMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_start));
                destinationMarker.title("To");
                map.addMarker(destinationMarker);
            }

            // The origin marker uses the same pin_start icon as the destination marker above.
            MarkerOptions originMarker =
                    new MarkerOptions();
            originMarker.position(originLatLng);
            originMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_start));
            originMarker.title("To");
            map.addMarker(originMarker);


            Log.i("Gps", "Place details received: " + place.getAddress());

            // Fits both points inside a view with 200 px padding; any exception while building the
            // bounds or moving the camera is printed, so the buffer below is still released.
            try {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(destinationLatLng);
                builder.include(originLatLng);
                LatLngBounds bounds = builder.build();
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 200);
                map.animateCamera(cu);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Released last, after every use of place.
            places.release();


        }
    };

    /**
     * Callback for results from a Places Geo Data API query that shows the first place result
     * on the map.
     */
    private ResultCallback<PlaceBuffer> toPlaceCallback = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                // Request did not complete successfully
                Log.e("Gps", "Place query did not complete. Error: " +
                        places.getStatus().toString());
                places.release();
                return;
            }

            // Get the Place object from the buffer.
            final Place place = places.get(0);
            // A to pick replaces any destination set by the search field.
            destinationLatLng = place.getLatLng();
            // With no origin known yet, only the destination marker is drawn and no download
            // starts.
            if (destinationLatLng != null && originLatLng != null) {
                String directionUrl = buildDirectionsUrl(originLatLng, destinationLatLng);
                DownloadTask downloadTask = new DownloadTask();
                downloadTask.execute(directionUrl);
                routeShown = true;
            }

            // Clearing here does not remove the new route, which is drawn later by ParserTask's
            // onPostExecute on the main thread.
            map.clear();
            MarkerOptions destinationMarker =
                    new MarkerOptions();
            destinationMarker.position(place.getLatLng());
            // The destination uses pin_stop, while the origin below uses pin_start.
            destinationMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_stop));
            destinationMarker.title("To");
            map.addMarker(destinationMarker);

            // Without a fix or a picked origin there is no origin to pin.
            if (originLatLng != null) {
                MarkerOptions originMarker =
                        new MarkerOptions();
                originMarker.position(originLatLng);
                originMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_start));
                originMarker.title("To");
                map.addMarker(originMarker);
            }


            Log.i("Gps", "Place details received: " + place.getAddress());

            // Same camera fit as in the origin callback, with 200 px padding; any failure is
            // printed and the buffer below is still released.
            try {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(destinationLatLng);
                builder.include(originLatLng);
                LatLngBounds bounds = builder.build();
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 200);
                map.animateCamera(cu);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Released after the last use of place.
            places.release();


        }
    };

    /*
     * Build URL for Directions API.
     *
     * @param    o     Origin
     *
     * @param    d     Destination
     *
     * @return   URL
     */

    private String buildDirectionsUrl(LatLng o, LatLng d) {
        // Queried on each call, so a connection lost since the last route is caught here.
        connected = connectionDetector.isConnected();
        // Origin of route
        String str_origin = "origin=" + o.latitude + "," + o.longitude;

        // Destination of route
        String str_dest = "destination=" + d.latitude + "," + d.longitude;

        // When offline the alert is shown but the URL is still returned, so the download that
        // follows fails and produces an empty result.
        if (connected) {
            travelMode = MODE_DRIVING;
        } else
            showAlert(this, "No Internet Connection",
                    "You don't have internet connection.",
                    false);

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&sensor=false&mode=driving";

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = System.getProperty("maps.webservices", "https://maps.googleapis.com") + "/maps/api/directions/"
                + output + "?" + parameters;

        return url;
    }

    /*
     * Parse Directions API JSON Route results
     */

    private class ParserTask extends
            AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        /**
         * jsonData[0] is the text from DownloadTask; unparseable text such as an empty string
         * throws, which is printed and leaves routes null.
         */
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(
                String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {
                jObject = new JSONObject(jsonData[0]);
                RouteParser parser = new RouteParser();

                // Starts parsing data
                routes = parser.parseRoutes(jObject);

            } catch (Exception e) {
                e.printStackTrace();

            }
            return routes;
        }

        /**
         * Runs on the main thread and passes the list, which can be null, straight to drawRoutes,
         * whose catch handles a null list.
         */
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            drawRoutes(result);

        }
    }

    /**
     * Each inner list is one route: entry 0 holds "distance", entry 1 holds "duration", and every
     * later entry holds "lat" and "lng" strings.
     */
    protected void drawRoutes(List<List<HashMap<String, String>>> result) {
        try {
            ArrayList<LatLng> points = null;
            PolylineOptions polyLineOptions = null;
            String distance = "";
            String duration = "";
            MarkerOptions markerOptions = new MarkerOptions();
            // Options are rebuilt for each route, so after the loop polyLineOptions, distance and
            // duration hold the values from the last route in the list.
            for (int i = 0; i < result.size(); i++) {
                points = new ArrayList<LatLng>();
                polyLineOptions = new PolylineOptions();

                List<HashMap<String, String>> path = result.get(i);

                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);

                    // For a path like [{distance:"5.2 km"}, {duration:"12 mins"}, {lat:"-33.87",
                    // lng:"151.21"}], the first two entries fill the texts and the point list
                    // starts at j = 2.
                    if (j == 0) { // Get distance from the list
                        distance = point.get("distance");
                        continue;
                    } else if (j == 1) { // Get duration from the list
                        duration = point.get("duration");
                        continue;
                    }

                    // A missing key passes null to parseDouble, which throws, and the outer catch
                    // ends drawing with nothing added.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);
                }

                // Adding all the points in the route to the polyline
                polyLineOptions.addAll(points);
                // Width 2 holds only when travelMode matches neither branch below, since each
                // branch sets its own width.
                polyLineOptions.width(2f);

                // The style depends on travelMode. Driving has one branch, MODE_TERTIARY another,
                // and any other value keeps only the settings made above.
                if (travelMode == MODE_DRIVING) {
                    polyLineOptions.color(Color.BLUE);
                    polyLineOptions.width(20f);
                } else if (travelMode == MODE_TERTIARY) {
                    polyLineOptions.color(Color.GREEN);
                    polyLineOptions.width(5.5f);
                }
            }

            // An empty list returns here, before addPolyline, because polyLineOptions would still
            // be null; the distance and time views keep their old text.
            if (result.size() < 1) {
                return;
            }

            // Drawing polyLine in the MapFragment fragment
            map.addPolyline(polyLineOptions);
            routeDistanceView.setText(distance);
            routeTimeView.setText(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A method to download json data from url */
    private String downloadUrl(String strUrl) throws IOException {
        // Returns "" on any failure inside the try, because the catch only logs; only the close in
        // finally can throw IOException to the caller.
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            // InputStreamReader without a charset uses the platform default charset to decode the
            // response.
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            // readLine drops line breaks, so the lines are joined without newlines, which leaves
            // JSON meaning unchanged.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();
            br.close();

        } catch (Exception e) {
            Log.d("Excep downloading url", e.toString());
        } finally {
            // Runs on success and on failure, so the stream and connection are released whatever
            // happens.
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /**
     * Builds and shows a one-button alert with the given title and message.
     */
    private void showAlert(Context context, String title, String msg,
                           boolean requireInternet) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setTitle(title);

        alertDialog.setMessage(msg);

        // Setting Dialog Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            // The handler is empty; pressing the button closes the dialog.
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Showing Alert Dialog

        alertDialog.show();
    }

    /** A class, to download Google Directions */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        /**
         * Runs off the main thread, so the network read in downloadUrl does not block the UI; any
         * error leaves the empty string.
         */
        @Override
        protected String doInBackground(String... url) {
            String data = "";
            try {
                data = downloadUrl(url[0]);

            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        /**
         * Runs on the main thread and always starts ParserTask, even with an empty result,
         * completing the chain DownloadTask, ParserTask, drawRoutes.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                super.onPostExecute(result);
                // Invokes the thread for parsing the JSON data
                ParserTask parserTask = new ParserTask();
                parserTask.execute(result);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /*
     * Called by the location manager when the location has changed.
     */

    @Override
    public void onLocationChanged(Location location) {

        // Every location fix recentres the camera at zoom 15, including fixes that arrive while a
        // route or search result is shown, once the map is ready.
        if (map != null) {
            // moveCamera jumps to the fix and animateCamera then zooms to level 15.
            map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));
        }
        // GeomagneticField takes latitude and longitude in degrees, altitude in metres and time in
        // milliseconds; getDeclination gives degrees east of true north.
        GeomagneticField geomagneticField = new GeomagneticField((float) location.getLatitude(),
                (float) location.getLongitude(), (float) location.getAltitude(), System.currentTimeMillis());
        declination = geomagneticField.getDeclination();

    }


    /**
     * Disabling a provider has no effect here.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Enabling a provider has no effect here.
     */
    @Override
    public void onProviderEnabled(String provider) {

    }


    @Override
    protected void onResume() {
        // Location setup repeats on each resume so updates and the origin follow the current
        // permission and provider state.
        super.onResume();

        // Fetches the location service again, the same kind of object initViews stored.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Does nothing until the map is ready; when onResume comes before onMapReady, onMapReady
        // performs the same registration.
        if (map != null) {

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                PermissionDialogs.requestPermission(this, 1, Manifest.permission.ACCESS_FINE_LOCATION, true);
            } else {
                if (map != null) {

                    map.setMyLocationEnabled(true);
                    boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                    boolean nwk = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                    if (nwk) {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 100, this);
                    }
                    if (gps) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 100, this);
                    }
                    // GPS's last known fix is preferred, with the network fix as fallback; a fix
                    // found here replaces any origin picked in the from field.
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (lastLocation == null)
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (lastLocation != null) {
                        originLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

                    }
                }

            }
        }
    }


    /**
     * Asking for the package info throws NameNotFoundException when the package is absent, which
     * becomes false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Copies the current camera position, keeping target, zoom and tilt, and changes only the
     * bearing; map must already be set, which onSensorChanged checks.
     */
    private void rotateCamera(float rotation) {
        CameraPosition cameraPosition =
                new CameraPosition.Builder(map.getCameraPosition()).bearing(rotation).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * true registers both providers for every fix and may set originLatLng from a last known
     * location; false removes every registration of this listener.
     */
    private void toggleLocationUpdates(boolean enable) {
        if (enable) {
            // The enabled flags are read before the permission check and decide below whether a
            // last known location is used.
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // The toast appears only when neither fine nor coarse location is granted; either
            // grant is enough to go on.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // TODO: Consider calling
                //    ActivityCompat#requestPermissions
                // here to request the missing permissions, and then overriding
                //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                //                                          int[] grantResults)
                // to handle the case where the user grants the permission. See the documentation
                // for ActivityCompat#requestPermissions for more details.
                Toast.makeText(this, "LOCATION PROVIDER PERMISSIONS NOT GRANTED", Toast.LENGTH_LONG).show();
            } else {

                locationRequested = true;

                // Time 0 and distance 0 ask each provider for fixes as often as it produces them.
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 0, 0, this
                );

                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 0, 0, this
                );

                // If either provider is off, a toast is shown and no last known location is read,
                // so originLatLng stays unchanged.
                if (!gpsEnabled || !networkEnabled) {
                    Toast.makeText(this, "LOCATION PROVIDER NOT AVAILABLE", Toast.LENGTH_LONG).show();
                } else {
                    // Here the network fix is tried first and GPS is the fallback, the opposite
                    // order to onResume.
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (lastLocation == null)
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (lastLocation != null) {
                        originLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

                    }
                }
            }
        } else {
            // removeUpdates drops every request made with this listener, including those from
            // onMapReady, onResume and requestGpsUpdates.
            locationManager.removeUpdates(this);
            locationRequested = false;
        }
    }


    @Override
    public void onBackPressed() {
        // The system back handler is never called, so leaving always goes through FirstActivity,
        // directly or through onAdClosed.
        if (routeShown) {
            routeShown = false;
            map.clear();
            searchField.setText("");
            toField.setText("");
            fromField.setText("");
            routeDistanceView.setText("");
            routeTimeView.setText("");
            destinationLatLng = null;
        } else {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Intent i = new Intent(Navigation.this.getBaseContext(),
                        FirstActivity.class);
                startActivity(i);
                finish();
            }
        }
    }

    /** The location and compass listeners registered in initViews end with this screen. */
    @Override
    protected void onDestroy() {
        // Location updates and the sensor listener end here, so no callback reaches the map after
        // the screen is gone.
        super.onDestroy();
        toggleLocationUpdates(false);
        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only rotation-vector events, which initViews registered for, turn the camera.
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            // Turns the rotation vector into the 4x4 matrix held in rotationMatrix.
            SensorManager.getRotationMatrixFromVector(rotationMatrix,
                    event.values);
            float[] orientation = new float[3];
            // orientation[0] is the azimuth in radians, from -π to π; Math.toDegrees turns it into
            // degrees.
            SensorManager.getOrientation(rotationMatrix, orientation);
            // The camera turns only when the azimuth differs from the previous event by more than
            // 0.8 degrees; for example, an azimuth of -30 degrees with declination 12 gives a
            // bearing of -18.
            if (map != null && Math.abs(Math.toDegrees(orientation[0]) - lastBearing) > 0.8)
                rotateCamera((float) Math.toDegrees(orientation[0]) + declination);
            // Updated on every event, so the 0.8-degree check compares consecutive readings, not
            // the bearing of the last rotation.
            lastBearing = Math.toDegrees(orientation[0]);
        }
    }


    /**
     * Has no effect when called.
     */
    @Override
    public void onMapClick(LatLng latLng) {

    }

    /**
     * Provider status changes are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
