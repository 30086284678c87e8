/*
 * Shows the device's GPS position as two lines of text. onCreate first fills the views from the
 * last known GPS fix, when there is one, and then registers the activity for GPS updates. Each
 * later fix goes through onLocationChanged and overwrites both views. The registration is removed
 * only in onDestroy.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.garrilia.studio.apps.live.mobile.location.tracker.R;

/**
 * Shows where the device is: the last known GPS fix at once, then each new one.
 */
public class MyLocation extends AppCompatActivity implements LocationListener {
    TextView latitudeView;
    TextView longitudeView;
    LocationManager locationManager;

    // The hub opens this screen only after the fine-location permission is granted.
    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_location);
        latitudeView = (TextView) findViewById(R.id.latitude);
        longitudeView = (TextView) findViewById(R.id.longitude);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lastLocation != null) {
            // Feeding the cached fix through the same callback shows a position at once instead of
            // blank views until the first new fix. When GPS has no cached fix,
            // getLastKnownLocation gives null and the views keep their layout text.
            onLocationChanged(lastLocation);
        }
        // A minimum interval of 0 ms and a minimum distance of 0 m ask for every fix the GPS
        // provider delivers.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance that onCreate registered, so the location manager
        // stops calling into this destroyed activity.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        latitudeView.setText("Latitude: " + location.getLatitude());
        longitudeView.setText("Longitude: " + location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
