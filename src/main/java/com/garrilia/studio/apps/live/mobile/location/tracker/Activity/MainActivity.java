package com.garrilia.studio.apps.live.mobile.location.tracker.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.garrilia.studio.apps.live.mobile.location.tracker.R;

/**
 * Tracker screen with a tracking tab (MapFragment) and a history tab (HistoryFragment). The hub
 * opens it with the extra "key": 0 for tracking, 1 for history. The fragments and the service
 * reach this screen through the static fields below.
 */
public class MainActivity extends AppCompatActivity implements LocationListener {
    public static Context context;
    public static Activity activity;
    public static TabLayout tabLayout;
    public static View trackingContainer;
    public static View historyContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, because both fragments read them while their views are
        // created.
        context = this;
        activity = this;
        setContentView(R.layout.activity_main);
        trackingContainer = findViewById(R.id.trackingContainer);
        historyContainer = findViewById(R.id.historyContainer);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Tracking"));
        tabLayout.addTab(tabLayout.newTab().setText("History"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showContainer(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // History's "show on map" switches to tracking without selecting its tab, so tapping
            // the still-selected history tab has to bring the history back.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                showContainer(tab.getPosition());
            }
        });

        int key = getIntent().getIntExtra("key", 0);
        tabLayout.getTabAt(key).select();
        showContainer(key);
    }

    private void showContainer(int position) {
        trackingContainer.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        historyContainer.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * The hub finished itself when it opened this screen, so back opens it again.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getBaseContext(), FirstActivity.class));
        finish();
    }

    /**
     * MapFragment registers this screen for GPS fixes when there is no network, which keeps the
     * GPS running; the track itself comes from LocationService.
     */
    @Override
    public void onLocationChanged(Location location) {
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
