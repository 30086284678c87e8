/*
 * Runs as a started, unbound service that records GPS fixes into a growing track and broadcasts
 * that track inside the app. onStart fetches the location and notification managers and registers
 * an inner listener for GPS updates when the provider is on and a location permission is held.
 * Each fix refreshes a foreground notification, appends its coordinates, adds the step from the
 * previous fix to a running distance and sends a "location" broadcast with the points, the
 * whole-metre distance and the creation time. onDestroy cancels a pending service alarm,
 * unregisters the listener and removes the notification, using managers that only onStart assigns.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker.Service;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.garrilia.studio.apps.live.mobile.location.tracker.Activity.MainActivity;
import com.garrilia.studio.apps.live.mobile.location.tracker.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LocationService extends Service implements LocationListener {
    /**
     * Each fix as a "latitude,longitude" string in arrival order; every broadcast sends the whole
     * list.
     */
    ArrayList<String> points = new ArrayList<>();
    /**
     * Running total in metres of straight-line steps between consecutive fixes.
     */
    float distance = 0;
    final Handler handler = new Handler();
    public LocationUpdateListener locationListener;
    public static int instanceCount = 0;
    LocationManager locationManager;
    NotificationManager notificationManager;
    String startTime;


    /**
     * Matches an alarm by a service intent for this class with request code 0, and needs
     * MainActivity.context to be set when called.
     */
    public static void cancelAlarm()
    {

        Intent intent = new Intent(MainActivity.context, LocationService.class);
        PendingIntent pending = PendingIntent.getService(MainActivity.context, 0, intent, 0);
        AlarmManager alarm = (AlarmManager)MainActivity.context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pending);

    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Fixed once per service instance in 12-hour form with an AM/PM marker, and sent unchanged
        // with every broadcast.
        startTime = new SimpleDateFormat("yyyyMMdd hh:mm:ss aa").format(new Date());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAlarm();
        // Without either location permission this returns early, so the listener stays registered
        // and the foreground notification stays up.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager.removeUpdates(locationListener);
        stopForeground(true);
        notificationManager.cancel(12);
}

    /**
     * Rebuilt on each fix by showNotification and posted under id 12 both as a notification and as
     * the foreground notification.
     */
    Notification notification;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Left empty because updates are registered with LocationUpdateListener, not with the service
     * itself.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }


    @Override
    public void onStart(Intent intent, int startId) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A repeated start keeps the one listener, so each fix is recorded once.
        if (locationListener == null)
            locationListener = new LocationUpdateListener();

        boolean isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (isGPSEnable) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Asks for GPS fixes no more often than every 10 ms and only after at least 1 m of
            // movement; if GPS is off, nothing is requested and nothing is recorded.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10, 1, locationListener);
        }

    }

    /**
     * Called on every fix, so the ongoing notification text is replaced with the latest
     * coordinates and startForeground is repeated with the same id that onDestroy cancels.
     */
    private void showNotification(String text) {
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        // Request code 1 keeps this activity PendingIntent apart from the service one built in
        // cancelAlarm.
        PendingIntent pi = PendingIntent.getActivity(this, 1, intent, 0);

        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        builder.setContentInfo("");
        builder.setAutoCancel(false);
        builder.setTicker("Start location");
        builder.setContentTitle("Start Recording Location");
        builder.setContentText(text);
        builder.setSmallIcon(R.drawable.notificationicon);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
        builder.setContentIntent(pi);
        builder.setOngoing(true);
        builder.setNumber(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        }
        notificationManager.notify(12, notification);
        startForeground(12, notification);
    }

    /**
     * Inner class, so it updates the service's points, distance and startTime directly on each GPS
     * callback.
     */
    public class LocationUpdateListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            Log.i("***************", "Location changed");
            // A null fix is skipped entirely: no notification, no point, no broadcast.
            if (location != null) {
                showNotification(String.valueOf(location.getLatitude() + "," + location.getLongitude()));
                points.add(String.valueOf(location.getLatitude() + "," + location.getLongitude()));
                if (points.size() >= 2) {


                    // pointA is the newest fix and pointB the one before, so each call adds only
                    // the latest step instead of re-summing the whole track.
                    String pointA = points.get(points.size() - 1);
                    String pointB = points.get(points.size() - 2);
                    String[] A = pointA.split(",");
                    String[] B = pointB.split(",");
                    LatLng l1 = new LatLng(Double.parseDouble(A[0]), Double.parseDouble(A[1]));
                    LatLng l2 = new LatLng(Double.parseDouble(B[0]), Double.parseDouble(B[1]));
                    // The provider name is only a label; distanceTo uses just the latitude and
                    // longitude set here.
                    Location loc1 = new Location("A");
                    loc1.setLatitude(l1.latitude);
                    loc1.setLongitude(l1.longitude);
                    Location loc2 = new Location("A");
                    loc2.setLatitude(l2.latitude);
                    loc2.setLongitude(l2.longitude);
                    try {
                        // distance keeps each step's fraction; the broadcast carries whole metres.
                        distance += loc1.distanceTo(loc2);
                        // Steps of 3.6 m and then 2.7 m leave distance at 6.3 and send 6;
                        // setPackage limits delivery to this app's receivers.
                        sendBroadcast(new Intent().setAction("location").setPackage(getPackageName()).putStringArrayListExtra("points", points).putExtra("distance", (int) distance).putExtra("time", startTime));
                    } catch (Exception e) {
                        // If sendBroadcast fails after distanceTo, the step is already in distance
                        // and appears in the next broadcast.
                        Log.e("***************", "Location broadcast failed", e);

                    }

                } else {
                    // With only one fix there is no step yet, so the distance extra is left out
                    // rather than sent as zero.
                    sendBroadcast(new Intent().setAction("location").setPackage(getPackageName()).putStringArrayListExtra("points", points).putExtra("time", startTime));
                }

            }

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            // Shown only while this listener is registered, whenever the GPS provider is switched
            // on or off.
            Toast.makeText(LocationService.this.getApplicationContext(), "Gps Enabled", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProviderDisabled(String provider) {
            Toast.makeText(LocationService.this.getApplicationContext(), "Gps Disabled", Toast.LENGTH_SHORT).show();
        }
    }
}
