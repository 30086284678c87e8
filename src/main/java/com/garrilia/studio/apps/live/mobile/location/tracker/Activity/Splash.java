package com.garrilia.studio.apps.live.mobile.location.tracker.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.garrilia.studio.apps.live.mobile.location.tracker.R;

/**
 * Shows the app's name briefly, then opens the hub and removes itself from the back stack.
 */
public class Splash extends AppCompatActivity {
    static final int SPLASH_MILLIS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Splash.this, FirstActivity.class));
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
