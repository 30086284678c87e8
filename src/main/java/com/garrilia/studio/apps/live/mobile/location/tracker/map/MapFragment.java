/*
 * Shows a Google map that follows the device and draws a track recorded by LocationService, with
 * Start, Stop and Clear controls. onCreateView wires everything up: it finds the views, restores a
 * running recording's timer from the "gpstracker" preferences, asks for location updates,
 * registers two broadcast receivers and requests the map asynchronously. onMapReady then stores
 * the map and turns on the my-location layer. The "location" receiver refreshes the point lists
 * and the distance label while recording, and Stop saves them as a numbered history entry before
 * broadcasting "updatehistory". The "points" receiver redraws a whole saved track with start and
 * end markers.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker.map;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.garrilia.studio.apps.live.mobile.location.tracker.Activity.MainActivity;
import com.garrilia.studio.apps.live.mobile.location.tracker.R;
import com.garrilia.studio.apps.live.mobile.location.tracker.Service.LocationService;
import com.garrilia.studio.apps.live.mobile.location.tracker.directions.PermissionDialogs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;


public class MapFragment extends Fragment implements LocationListener, GoogleMap.OnMapClickListener,
        GoogleMap.OnMyLocationButtonClickListener, OnMapReadyCallback {
    /**
     * Static and assigned in onMapReady; it stays null until the map is ready, which is why every
     * map call is guarded.
     */
    public static GoogleMap googleMap;
    /**
     * points and pointStrings are filled in parallel by the location receiver, keeping only
     * entries that parse; pointStrings is what Stop persists.
     */
    private ArrayList<LatLng> points = null;
    private ArrayList<String> pointStrings = null;
    View rootView;
    Polyline polyline;
    /**
     * Last GPS fix read in onResume, used only to centre the camera.
     */
    private Location lastLocation;

    BroadcastReceiver locationReceiver;
    BroadcastReceiver pointsReceiver;
    /**
     * Accumulates one vertex per location broadcast, and each broadcast draws a new Polyline from
     * all vertices so far; Start replaces it so a new recording begins empty.
     */
    PolylineOptions polylineOptions;

    //GPS
    private boolean gpsEnabled;
    private boolean networkEnabled;

    LocationManager locationManager;

    FloatingActionButton startButton;
    FloatingActionButton stopButton;
    public static TextView timeTotalView;
    public static TextView distanceView;
    ImageView clearButton;
    ImageView shareButton;
    public static boolean trackingActive;

    /**
     * Ticks once per second, showing elapsedMillis as HH:mm:ss and reposting itself until
     * removeCallbacks is called.
     */
    Runnable timerRunnable;

    final Handler handler = new Handler();

    /**
     * Milliseconds shown by the timer; it starts at 0 or is restored from the stored start time,
     * and each tick adds 1000.
     */
    long elapsedMillis = 0;
    /**
     * Distance from the latest location broadcast, labelled in metres; Stop saves it into the
     * history entry.
     */
    int totalDistance = 0;
    /**
     * True after setLocationUpdates registers this fragment, false after it removes it.
     */
    private boolean locationRequested = false;

    /**
     * With enable true, registers this fragment on both GPS and network with zero minimum time and
     * distance, so every fix is delivered; it returns without registering when neither fine nor
     * coarse permission is granted. With false, it removes all of this listener's updates.
     */
    private void setLocationUpdates(boolean enable) {
        if (enable) {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (ActivityCompat.checkSelfPermission(MainActivity.context, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(MainActivity.context, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            locationRequested = true;

            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, this);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0f, this);
        } else {
            locationManager.removeUpdates(this);
            locationRequested = false;
        }
    }

    /**
     * Compares the class name against each service ActivityManager reports as running;
     * onLocationChanged uses it so the camera follows only during a recording.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) MainActivity.context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses "lat,lng" and ignores any further fields. For example, "51.5,-0.12" gives
     * LatLng(51.5, -0.12), while null, "51.5" or "a,b" give null, so callers skip bad entries
     * instead of throwing.
     */
    private static LatLng parsePoint(String value) {
        if (value == null) {
            return null;
        }
        String[] items = value.split(",");
        if (items.length < 2) {
            return null;
        }
        try {
            return new LatLng(Double.parseDouble(items[0]), Double.parseDouble(items[1]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * True when any active network is reported; onCreateView uses it to choose between both
     * providers and GPS only.
     */
    private boolean isNetworkAvailable() {
        return ((ConnectivityManager) MainActivity.context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo() != null;
    }

    /**
     * Used when there is no network: GPS only, at most every 30 s or 50 m, with the listener taken
     * from MainActivity.context. Any exception is reported as a toast.
     */
    private void requestGpsUpdates() {
        try {
            if (ActivityCompat.checkSelfPermission(MainActivity.context, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(MainActivity.context, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 50, (LocationListener) MainActivity.context);
            }
        } catch (Exception e) {
            Toast.makeText(MainActivity.context, "GPS not Found", Toast.LENGTH_LONG).show();
        }
    }


    @SuppressLint("RestrictedApi")
    private void initViews() {
        startButton = (FloatingActionButton) rootView.findViewById(R.id.start);
        stopButton = (FloatingActionButton) rootView.findViewById(R.id.stop);
        timeTotalView = (TextView) rootView.findViewById(R.id.mTimeTotal);
        distanceView = (TextView) rootView.findViewById(R.id.mDistance);
        shareButton = (ImageView) rootView.findViewById(R.id.mShareApp);
        clearButton = (ImageView) rootView.findViewById(R.id.clear_points);

        timerRunnable = new Runnable() {
            @Override
            public void run() {
                // Formatting in UTC makes the duration display exactly, with no local offset; for
                // example, 3723000 ms shows as 01:02:03.
                TimeZone tz = TimeZone.getTimeZone("UTC");
                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                df.setTimeZone(tz);
                String time = df.format(new Date(elapsedMillis));
                timeTotalView.setText(time);
                elapsedMillis = elapsedMillis + 1000;

                // Reposting is what makes the timer repeat.
                handler.postDelayed(this, 1000);
            }
        };

        SharedPreferences mSharedPreferences = getContext().getSharedPreferences("gpstracker", Context.MODE_PRIVATE);

        // "rec" is set by Start and cleared by Stop or Clear, so a rebuilt view shows the Stop
        // button and keeps counting.
        if (mSharedPreferences.getBoolean("rec", false)) {
            startButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);


            // Same pattern that Start used to write "startrectime", so the elapsed time has
            // one-second precision. For example, start 10:00:00 and now 10:05:30 give 330000 ms,
            // shown as 00:05:30.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd hh:mm:ss aa");
            String currentTime = sdf.format(Calendar.getInstance().getTime());

            try {
                Date startTime = sdf.parse(mSharedPreferences.getString("startrectime", ""));
                Date endTime = sdf.parse(currentTime);
                elapsedMillis = endTime.getTime() - startTime.getTime();

                handler.postDelayed(timerRunnable, 50);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Called from onMapReady. Without fine permission it asks through PermissionDialogs; otherwise
     * it enables the my-location layer and, if GPS is on, registers GPS updates every 5 s or 100
     * m.
     */
    private void enableLocationUpdates() {


        if (ContextCompat.checkSelfPermission(MainActivity.activity, permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            PermissionDialogs.requestPermission(MainActivity.activity, 1, permission.ACCESS_FINE_LOCATION, true);
        } else {
            if (googleMap != null) {

                googleMap.setMyLocationEnabled(true);

                final boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (gpsEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            5000,
                            100, this);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(MainActivity.context, permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission.ACCESS_FINE_LOCATION}, 0);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The root is kept in a field because initViews and the Clear snackbar use it.
        rootView = inflater.inflate(R.layout.map_layout, null);

        initViews();

        // Must be assigned before the calls below, which dereference locationManager.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        requestLocationPermission();


        // With a network, both providers are used; without one, GPS only.
        if (isNetworkAvailable()) {
            setLocationUpdates(true);
        } else {
            requestGpsUpdates();
        }
        // Created before the receivers are registered, because the location receiver clears these
        // lists on every broadcast.
        points = new ArrayList<>();
        pointStrings = new ArrayList<>();
        polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.RED);
        polylineOptions.width(5.0f);


        // Each "location" broadcast carries the full list of recorded points plus a distance, so
        // the lists are rebuilt from scratch. A missing or empty list leaves them cleared and the
        // distance label unchanged.
        locationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                points.clear();
                pointStrings.clear();

                ArrayList<String> pointsArray = intent.getStringArrayListExtra("points");

                if (pointsArray == null || pointsArray.isEmpty()) {
                    return;
                }

                int distance = intent.getIntExtra("distance", 0);

                for (int i = 0; i < pointsArray.size(); i++) {
                    LatLng point = parsePoint(pointsArray.get(i));
                    if (point != null) {
                        points.add(point);
                        pointStrings.add(pointsArray.get(i));
                    }
                }


                // Only the newest point is appended to polylineOptions, so the drawn line grows
                // one vertex per broadcast; if that entry does not parse, nothing is drawn.
                LatLng lastPoint = parsePoint(pointsArray.get(pointsArray.size() - 1));

                if (lastPoint != null && googleMap != null) {
                    polylineOptions.add(lastPoint);

                    polyline = googleMap.addPolyline(polylineOptions);
                }

                // For example, 750 shows "750m" and 2500 shows "2Km", because integer division
                // drops the remainder.
                if (distance < 1000) {
                    distanceView.setText(String.valueOf(distance) + "m");
                } else {
                    distanceView.setText(String.valueOf(distance / 1000) + "Km");
                }

                totalDistance = distance;

            }
        };

        // Clears the map, then draws the saved track sent in the "point" extra. The extra uses the
        // colon-joined format with a trailing colon that Stop writes: "1.0,2.0:3.0,4.0:" loses its
        // last character and splits into two points.
        pointsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (googleMap != null) {
                    googleMap.clear();
                }

                ArrayList<LatLng> points = new ArrayList<>();

                String allPoints = intent.getStringExtra("point");

                // The length check keeps substring from failing on an empty string.
                if (allPoints != null && allPoints.length() > 1) {

                    String[] pointsArray = allPoints.substring(0, allPoints.length() - 1).split(":");

                    for (int i = 0; i < pointsArray.length; i++) {
                        LatLng point = parsePoint(pointsArray[i]);
                        if (point != null) {
                            points.add(point);
                        }
                    }

                    // With no valid point or no map, it returns, leaving the map cleared.
                    if (points.isEmpty() || googleMap == null) {
                        return;
                    }

                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.color(Color.RED);
                    polylineOptions.width(5.0f);
                    polylineOptions.addAll(points);
                    googleMap.addPolyline(polylineOptions);

                    MarkerOptions startMarker = new MarkerOptions();
                    MarkerOptions stopMarker = new MarkerOptions();

                    // First point gets the start pin and last point the end pin; a single-point
                    // track puts both on the same spot.
                    startMarker.position(points.get(0));
                    stopMarker.position(points.get(points.size() - 1));

                    startMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_start));
                    stopMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_stop));

                    startMarker.title("Start");
                    stopMarker.title("End");

                    googleMap.addMarker(startMarker);
                    googleMap.addMarker(stopMarker);

                }

            }
        };

        // Both receivers listen for plain action strings and are unregistered in onDestroyView.
        MainActivity.activity.registerReceiver(locationReceiver, new IntentFilter("location"));
        MainActivity.activity.registerReceiver(pointsReceiver, new IntentFilter("points"));

        // Start clears the map, resets the line, starts the recording service and the timer, swaps
        // the buttons and stores "rec" and the start time. commit writes synchronously, so
        // initViews can restore the recording if the view is rebuilt.
        startButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View view) {


                Snackbar.make(view, "Start Recording!", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

                if (googleMap != null) {
                    googleMap.clear();
                }

                try {
                    polylineOptions = new PolylineOptions();
                    polylineOptions.color(Color.RED);
                    polylineOptions.width(5.0f);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }

                // LocationService is the source of the location broadcasts handled above.
                getActivity().startService(new Intent(getContext(), LocationService.class));


                // elapsedMillis is not reset here; Stop and Clear set it back to 0.
                handler.postDelayed(timerRunnable, 50);


                startButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);


                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd hh:mm:ss aa");
                String currentTime = sdf.format(Calendar.getInstance().getTime());
                SharedPreferences.Editor editor = getContext().getSharedPreferences("gpstracker", Context.MODE_PRIVATE).edit();

                editor.putBoolean("rec", true);
                editor.putString("startrectime", currentTime);
                editor.commit();

            }
        });

        // Clear stops the service and the timer, empties the map and both lists, and deletes "rec"
        // and the start time; unlike Stop, it saves nothing to history.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View view) {


                Snackbar.make(rootView, "Cleared Recording!!", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

                getActivity().stopService(new Intent(getContext(), LocationService.class));
                handler.removeCallbacks(timerRunnable);


                if (googleMap != null) {
                    googleMap.clear();
                }
                pointStrings.clear();
                points.clear();

                SharedPreferences.Editor editor = getContext().getSharedPreferences("gpstracker", Context.MODE_PRIVATE).edit();

                editor.remove("startrectime");
                editor.remove("rec");
                editor.apply();

                elapsedMillis = 0;
                startButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);

            }
        });


        // Stop ends the service and the timer, then stores the recording as a new numbered history
        // entry.
        stopButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View view) {

                Snackbar.make(view, "stop Recording!!", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

                getActivity().stopService(new Intent(getContext(), LocationService.class));
                handler.removeCallbacks(timerRunnable);


                SharedPreferences sharedPreferences = getContext().getSharedPreferences("gpstracker", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = getContext().getSharedPreferences("gpstracker", Context.MODE_PRIVATE).edit();

                // "size" counts saved recordings, and the new entry uses the next index. With 2
                // stored, this writes "distance3", "name3", "date3", "points3" and "time3", and
                // sets size to 3.
                int size = sharedPreferences.getInt("size", 0);

                size++;

                editor.putInt("size", size);
                editor.putInt("distance" + size, totalDistance);

                // Name and date get the same timestamp string.
                String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

                editor.putString("name" + size, date);
                editor.putString("date" + size, date);
                // Every point is followed by a colon, so ["1,2", "3,4"] becomes "1,2:3,4:", the
                // format the points receiver parses.
                String points = "";
                for (int i = 0; i < pointStrings.size(); i++) {
                    points = points + pointStrings.get(i) + ":";
                }
                editor.putString("points" + size, points);

                // Duration is taken from the label, which holds the last tick shown.
                editor.putString("time" + size, timeTotalView.getText().toString());

                // "rec" is written as false rather than removed, and initViews treats both the
                // same; "startrectime" is left in place.
                editor.putBoolean("rec", false);

                // The synchronous write stores the entry before the "updatehistory" broadcast
                // below is sent.
                editor.commit();

                elapsedMillis = 0;
                startButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);

                Intent updateHistoryList = new Intent().setAction("updatehistory");
                MainActivity.context.sendBroadcast(updateHistoryList);


            }
        });

        // The map arrives later in onMapReady.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Opens a chooser for sharing a plain-text message about the app.
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent m = new Intent(Intent.ACTION_SEND);
                m.setType("text/plain");
                m.putExtra(Intent.EXTRA_SUBJECT, "Personal Tracker GPS");
                m.putExtra(Intent.EXTRA_TEXT, "Download this Application from https://play.google.com/store/apps/details?id=com.example.app");

                getActivity().startActivity(Intent.createChooser(m, "Share App"));
            }
        });

        return rootView;
    }


    /**
     * Makes the provider-disabled dialog appear at most once per fragment instance; it is never
     * reset.
     */
    boolean gpsDialogShown = false;

    public void onProviderEnabled(String provider) {
    }


    @Override
    public void onProviderDisabled(String provider) {
        try {
            if (!gpsDialogShown) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                gpsDialogShown = true;
/* Dialog to prompt the user to enable GPS on the device.*/
                builder.setMessage("GPS is not Enable\nEnable GPS for Proper Functioning")
                        .setPositiveButton("Enable GPS in Settings",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        MainActivity.context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
            }
        } catch (Exception ignored) {

        }


    }


    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setOnMyLocationButtonClickListener(this);
        this.googleMap.setOnMapClickListener(this);


        enableLocationUpdates();


        onResume();

    }


    @Override
    public boolean onMyLocationButtonClick() {
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        Toast.makeText(MainActivity.activity, String.valueOf(latLng), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onResume() {
        super.onResume();

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        if (googleMap != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                PermissionDialogs.requestPermission(MainActivity.activity, 1, permission.ACCESS_FINE_LOCATION, true);
            } else {
                if (googleMap != null) {

                    googleMap.setMyLocationEnabled(true);

                    final boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (gpsEnabled) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                5000,
                                100, this);
                    }

                    lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (lastLocation != null) {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())));
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 18.0f));
                    }

                }
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (isServiceRunning(LocationService.class) && googleMap != null) {

            googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15.0f));

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivity.context.unregisterReceiver(locationReceiver);
        MainActivity.context.unregisterReceiver(pointsReceiver);
        // Started with the view in onCreateView, which starts them again.
        handler.removeCallbacks(timerRunnable);
        // removeUpdates drops every registration of this fragment, including those made in
        // enableLocationUpdates and onResume.
        setLocationUpdates(false);
        locationManager.removeUpdates((LocationListener) getActivity());
    }
}
