/*
 * Asks for fine location and external-storage write access, then hands off to Splash. onCreate
 * binds the views, stores the activity as context, applies a font from assets and wires the Allow
 * button. On API 23 and later the button requests both permissions together. When the system
 * dialog closes the activity resumes, so the check in onResume moves on to Splash after a grant.
 * Below API 23 the button goes straight to Splash.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker.Activity;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilia.studio.apps.live.mobile.location.tracker.R;

public class PermissionsActivity extends AppCompatActivity {
    /**
     * Set in onCreate and read by the button listener and onResume, which both run after onCreate,
     * so it is set whenever it is used.
     */
    private Context context;
    TextView permissionText1, permissionText2, permissionText3, permissionText4, permissionText5, permissionText6, permissionText7, permissionText8;
    LinearLayout firstLayout, secondLayout, thirdLayout, fourthLayout;
    Button allowButton;

    private void bindViews(){
        permissionText1 = (TextView)findViewById(R.id.permission_text1);
        permissionText2 = (TextView)findViewById(R.id.permission_text2);
        permissionText3 = (TextView)findViewById(R.id.permission_text3);
        permissionText4 = (TextView)findViewById(R.id.permission_text4);
        permissionText5 = (TextView)findViewById(R.id.permission_text5);
        permissionText6 = (TextView)findViewById(R.id.permission_text6);
        permissionText7 = (TextView)findViewById(R.id.permission_text7);
        permissionText8 = (TextView)findViewById(R.id.permission_text8);
        firstLayout = (LinearLayout) findViewById(R.id.one);
        secondLayout = (LinearLayout) findViewById(R.id.two);
        thirdLayout = (LinearLayout) findViewById(R.id.three);
        fourthLayout = (LinearLayout) findViewById(R.id.four);
        allowButton = (Button)findViewById(R.id.btn_allow);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        bindViews();
        context = this;

        // The font file must exist in assets; it is loaded once and shared by all eight texts and
        // the button.
        Typeface myFont = Typeface.createFromAsset(getAssets(),"segoeui.ttf");
        permissionText1.setTypeface(myFont);
        permissionText2.setTypeface(myFont);
        permissionText3.setTypeface(myFont);
        permissionText4.setTypeface(myFont);
        permissionText5.setTypeface(myFont);
        permissionText6.setTypeface(myFont);
        permissionText7.setTypeface(myFont);
        permissionText8.setTypeface(myFont);
        allowButton.setTypeface(myFont);

        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int locationPermission = ContextCompat.checkSelfPermission(context, permission.ACCESS_FINE_LOCATION);
                    int storagePermission = ContextCompat.checkSelfPermission(context, permission.WRITE_EXTERNAL_STORAGE);
                    // Both permissions must be granted to proceed; if either is missing, both are
                    // requested, and one already granted comes back granted without a prompt.
                    if(locationPermission != PackageManager.PERMISSION_GRANTED || storagePermission != PackageManager.PERMISSION_GRANTED){
                        String[] PERMISSIONS = {permission.ACCESS_FINE_LOCATION, permission.WRITE_EXTERNAL_STORAGE};
                        // Request code 10 tags the result; if the user denies, the screen stays
                        // and Allow can ask again.
                        requestPermissions(PERMISSIONS, 10);
                    }
                    else{
                        startActivity(new Intent(context, Splash.class));
                        // finish takes this screen off the back stack, so back from Splash does
                        // not return here.
                        finish();
                    }
                }
                else{
                        startActivity(new Intent(context, Splash.class));
                        finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skip this screen once the permissions have been granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int locationPermission = ContextCompat.checkSelfPermission(context, permission.ACCESS_FINE_LOCATION);
            int storagePermission = ContextCompat.checkSelfPermission(context, permission.WRITE_EXTERNAL_STORAGE);
            if(locationPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED){
                startActivity(new Intent(context, Splash.class));
                finish();
            }
        }
    }
}
