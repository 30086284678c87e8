/*
 * Serves as the home screen: a grid of tiles that each open a feature screen, another app or its
 * store page, a link, or a dialog. Location tiles first pass isGpsEnabled, which blocks the tap
 * and starts an asynchronous settings check when the GPS provider is off. On Android M and later
 * they then need fine-location permission, requested with codes 0 to 3 that
 * onRequestPermissionsResult maps back to destinations. onCreate loads a banner and an
 * interstitial ad; the interstitial is shown, when ready, before the current-location link opens.
 * The privacy dialog appears at startup until its OK button records acceptance in PrivacyPrefs.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.miritra.the.it.solution.market.library.activity.PromotionalApps;
import com.garrilia.studio.apps.live.mobile.location.tracker.Application.PrivacyPrefs;
import com.garrilia.studio.apps.live.mobile.location.tracker.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds no state across launches except what PrivacyPrefs stores; every view reference and package
 * id is filled in onCreate before any click handler can run.
 */
public class FirstActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate; the anonymous listeners use it for permission checks,
     * toasts and intents because inside them "this" is the listener.
     */
    Context context;
    LinearLayout discoverLayout,mapLayout,historyLayout,nearByLayout,navigationLayout,
            currentLocationLayout,stdCodeLayout,isdCodeLayout,privacyPolicyLayout;

    ImageView gpsPrimeImage,batterySaverImage,gpsZeeImage,offlineGpsImage,mobileLocationImage,mobileMirrorImage;
    /**
     * The image tiles read routeFinder, speedometer, callerAnnouncer, personalTracker,
     * voiceChanger and mobileMirror ids, each assigned in onCreate before the listeners are
     * attached.
     */
    String historyTab,navigationTab,routeFinderPackage,speedometerPackage,callerAnnouncerPackage,personalTrackerPackage,voiceChangerPackage,secondMirrorPackage,mobileMirrorPackage,screenRecorderPackage,routeFinderMapPackage,callerNameAnnouncerPackage,mirrorSinkPackage;
    LinearLayout adLayout;
    AdView adView;
    /**
     * Passed to ShareLocation, whose body never reads its view argument, so its unassigned value
     * has no effect there.
     */
    View anchorView;
    InterstitialAd interstitialAd;
    /**
     * Opens the store app's detail page when prefixed to a package id; webUrlPrefix is the
     * fallback when no activity handles this scheme.
     */
    String marketUrlPrefix = "market://details?id=";
    String webUrlPrefix = "https://play.google.com/store/apps/details?id=";
    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package, so the exception
     * itself is the "not installed" answer; flags 0 asks for no extra metadata.
     */
    public static boolean isPackageInstalled(Context context, String packageName)
    {
        PackageManager pm=context.getPackageManager();
        try{
            pm.getApplicationInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e){
            return false;
        }
    }
    /**
     * Serves as the current-location action, reachable from its tile and as an XML onClick target
     * because of its public View signature.
     */
    public void ShareLocation(View v){
        // When the ad is ready it is shown and the link is opened later by the close listener
        // below; otherwise the link opens at once with no ad.
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }
        else
        {
            Intent in=new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/@0,0,0z/data=!4m2!7m1!2e1"));
            startActivity(in);
        }
        // Each call replaces any earlier listener, so only one close action exists at a time; it
        // fires only after a shown ad is dismissed, never when the ad was not loaded.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/@0,0,0z/data=!4m2!7m1!2e1"));
                startActivity(in);
            }
        });
    }    public void showExitToast(Context context){
        Toast.makeText(this, "Press again to exit",
                Toast.LENGTH_SHORT).show();

    }
    /**
     * Only ever incremented, so the first back press shows the toast and any later press, however
     * much later, finishes the activity.
     */
    int backPressCount=0;

    /**
     * The back press goes no further up the chain: the first press only warns and the second calls
     * finish directly.
     */
    @Override
    public void onBackPressed() {
        if (backPressCount < 1) {
            backPressCount++;
            showExitToast(context);
        } else {
            finish();
        }
    }
    /**
     * Besides answering, this kicks off checkLocationSettings when the provider is off; that check
     * is asynchronous, so the caller always sees false for this tap and the user must tap again
     * after enabling location.
     */
    boolean isGpsEnabled(){
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            checkLocationSettings(this);
            return false;
        }
        else
            return true;
    }@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_layout_2);
        // Must be set before any listener runs, since the permission checks and toasts below read
        // this field.
        context=this;
        screenRecorderPackage="com.garrilia.studio.apps.screen.recorder.audio.video.no.root";
        routeFinderMapPackage="com.garrilia.studio.apps.route.finder.map";
        callerNameAnnouncerPackage="com.garrilia.studio.apps.incoming.caller.name.announcer";
        mirrorSinkPackage="com.sink.apps.mobile.mirror";
        adLayout = (LinearLayout) findViewById(R.id.adlayout);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner's container is made visible only in onAdLoaded, so a failed or slow load
        // leaves the layout as the XML defines it.
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                adLayout.setVisibility(View.VISIBLE);
            }
        });

        // Created and loaded once here; ShareLocation dereferences it, so this must run before any
        // tile click can reach that method.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        loadInterstitialAd();
        /********************Images*****************************/
        gpsPrimeImage=(ImageView)findViewById(R.id.mImgGpsPrime);
        batterySaverImage=(ImageView)findViewById(R.id.mImgBatterySaverZee);
        gpsZeeImage=(ImageView)findViewById(R.id.mImgGpsZee);
        offlineGpsImage=(ImageView)findViewById(R.id.mImgOfflineGpsZee);
        mobileLocationImage=(ImageView)findViewById(R.id.mImgMobileLocationPrime);
        mobileMirrorImage=(ImageView)findViewById(R.id.mMobileMirrorSink);
        /********************Layouts****************************/
        stdCodeLayout=(LinearLayout)findViewById(R.id.mStdCode);
        isdCodeLayout=(LinearLayout)findViewById(R.id.mIsdCode);
        privacyPolicyLayout=(LinearLayout)findViewById(R.id.mPrivacyPolicy);
        discoverLayout=(LinearLayout)findViewById(R.id.mDiscover);
        mapLayout=(LinearLayout)findViewById(R.id.mMap);
        historyLayout=(LinearLayout)findViewById(R.id.mHistory);
        nearByLayout=(LinearLayout)findViewById(R.id.mNearBy);
        navigationLayout=(LinearLayout)findViewById(R.id.mNavigation);
        currentLocationLayout=(LinearLayout)findViewById(R.id.mCurrentLocation);
        routeFinderPackage="com.garrilia.studio.apps.route.finder.map";
        speedometerPackage="com.garrilia.studio.apps.gps.speedometer.odometer";
        callerAnnouncerPackage="com.garrilia.studio.apps.incoming.caller.name.announcer";
        voiceChangerPackage="com.sink.apps.girl.voice.changer";
        personalTrackerPackage="com.garrilia.studio.apps.gps.personal.tracker";
        mobileMirrorPackage="com.sink.apps.mobile.mirror";
        secondMirrorPackage="com.sink.apps.mobile.mirror";
        mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A false result returns without opening anything; the settings dialog started
                // inside isGpsEnabled is the only feedback.
                if(!isGpsEnabled())
                    return;
                // Below M, location permission is granted at install time, so the else branch goes
                // straight to the destination.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                    // Request code 0 must match case 0 in onRequestPermissionsResult, which opens
                    // the same MainActivity tab once the user grants.
                    FirstActivity.this.requestPermissions(
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                        return;
                    }else
                        startActivity(new Intent(getBaseContext(), MainActivity.class).putExtra("key", 0));
                        // Only reached when permission is already granted, because the denied
                        // branch returns first; finishing removes this screen from the back stack.
                        finish();
                }
                else {
                    startActivity(new Intent(getBaseContext(), MainActivity.class).putExtra("key", 0));
                    finish();
                }
            }
        });
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isGpsEnabled())
                    return;
                // historyTab and navigationTab are assigned in these handlers but nothing in this
                // class reads them afterwards.
                historyTab="history";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        FirstActivity.this.requestPermissions(
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                        return;
                    }else
                        startActivity(new Intent(getBaseContext(), MainActivity.class).putExtra("key", 1));
                    finish();
                }
                else {
                    startActivity(new Intent(getBaseContext(), MainActivity.class).putExtra("key", 1));
                    finish();
                }
            }
        });
        navigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isGpsEnabled())
                    return;
                navigationTab="navigation";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Code 2 is paired with case 2, which opens Navigation and finishes
                        // exactly as the granted path here does.
                        FirstActivity.this.requestPermissions(
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                        return;
                    }else
                        startActivity(new Intent(getBaseContext(), Navigation.class));
                    finish();
                }
                else {
                    startActivity(new Intent(getBaseContext(), Navigation.class));
                    finish();
                }
            }
        });
        currentLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isGpsEnabled())
                    return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Code 3's grant path in onRequestPermissionsResult opens MyLocation
                        // instead of calling ShareLocation, so the first tap after granting lands
                        // on a different screen than later taps.
                        FirstActivity.this.requestPermissions(
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 3);
                        return;
                    }else
                        ShareLocation(anchorView);
                }
                else {
                    ShareLocation(anchorView);
                }
            }
        });
        discoverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs no location, so unlike the other feature tiles it skips both the GPS and
                // the permission checks.
                startActivity(new Intent(context, PromotionalApps.class));
            }
        });
        nearByLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks GPS but not the runtime permission, and leaves this activity open
                // underneath NearBy.
                if(!isGpsEnabled())
                    return;
                startActivity(new Intent(getBaseContext(), NearBy.class));
            }
        });
        /*****************************More Images for onClick*******************************/
                //start other app 1

        gpsPrimeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Installed apps are opened via their launcher intent, which is null for a package
                // with no launcher activity, in which case the tap does nothing; otherwise the
                // store is tried first with the web page as the fallback.
                if(isPackageInstalled(context,routeFinderPackage)){
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(routeFinderPackage);
                    if (launchIntent != null) {
                        startActivity(launchIntent);//null pointer check in case package name
                    }
                }
                else {
                    //here is the link do open xyz on play store
                    try {
                        // A device without a store app throws ActivityNotFoundException here,
                        // which routes the user to the web page built from the same package id.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix+routeFinderPackage)));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrlPrefix+routeFinderPackage)));
                    }
                }
        }});
                    //start other app 2
        batterySaverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follows the same installed, store, then web sequence as the route finder tile,
                // keyed on the speedometer id.
                if(isPackageInstalled(context,speedometerPackage)){
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(speedometerPackage);
                    if (launchIntent != null) {
                        startActivity(launchIntent);//null pointer check in case package name
                    }
                }
                else {
                    //here is the link do open xyz on play store
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix+speedometerPackage)));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrlPrefix+speedometerPackage)));
                    }
                }
            }});
                    //start other app 3
        gpsZeeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same launch-or-store sequence, keyed on the caller announcer id.
                if(isPackageInstalled(context,callerAnnouncerPackage)){
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(callerAnnouncerPackage);
                    if (launchIntent != null) {
                        startActivity(launchIntent);//null pointer check in case package name
                    }
                }
                else {
                    //here is the link do open xyz on play store
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix+callerAnnouncerPackage)));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrlPrefix+callerAnnouncerPackage)));
                    }
                }
            }});
                    //start other app 4
        offlineGpsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same launch-or-store sequence, keyed on the personal tracker id.
                if(isPackageInstalled(context,personalTrackerPackage)){
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(personalTrackerPackage);
                    if (launchIntent != null) {
                        startActivity(launchIntent);//null pointer check in case package name
                    }
                }
                else {
                    //here is the link do open xyz on play store
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix+personalTrackerPackage)));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrlPrefix+personalTrackerPackage)));
                    }
                }
            }});
                    //start other app 5
        mobileLocationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same launch-or-store sequence, keyed on the voice changer id.
                if(isPackageInstalled(context,voiceChangerPackage)){
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(voiceChangerPackage);
                    if (launchIntent != null) {
                        startActivity(launchIntent);//null pointer check in case package name
                    }
                }
                else {
                    //here is the link do open xyz on play store
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix+voiceChangerPackage)));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrlPrefix+voiceChangerPackage)));
                    }
                }
            }});
                    //start other app 7
        mobileMirrorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same launch-or-store sequence, keyed on the mobile mirror id, which holds the
                // same value as mirrorSinkPackage and secondMirrorPackage.
                if(isPackageInstalled(context,mobileMirrorPackage)){
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(mobileMirrorPackage);
                    if (launchIntent != null) {
                        startActivity(launchIntent);//null pointer check in case package name
                    }
                }
                else {
                    //here is the link do open xyz on play store
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix+mobileMirrorPackage)));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrlPrefix+mobileMirrorPackage)));
                    }
                }
            }});
        isdCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FirstActivity.this,ISDCodesActivity.class));
            }
        });
        stdCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FirstActivity.this,STDActivity.class));
            }
        });
        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPolicyDialog();
            }
        });
        // Shows the dialog on every launch until its OK button has stored acceptance; closing the
        // dialog any other way stores nothing, so it reappears next time.
        if (!new PrivacyPrefs(this).isPrivacyView())
            showPolicyDialog();
    }
    /**
     * Builds a fresh dialog per call, so the privacy tile and the startup check each get their own
     * instance; the text comes from a bundled asset rather than a string resource.
     */
    private void showPolicyDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.policy_dialogue);
        // A transparent window background lets the rounded or padded shapes of the policy_dialogue
        // layout show instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView policyDialogueText= (TextView) dialog.findViewById(R.id.policy_dialogue_text);
        TextView d_text1= (TextView) dialog.findViewById(R.id.d_text1);
        TextView d_text2= (TextView) dialog.findViewById(R.id.d_text2);
        TextView d_text3= (TextView) dialog.findViewById(R.id.d_text3);
        Button ok = (Button) dialog.findViewById(R.id.btn_privacy_dialogue_ok);
        try {
            InputStream is = getAssets().open("privacy_sync.txt");

            // The buffer is sized from available() and filled by one read, then decoded with the
            // platform default charset before being parsed as HTML.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            String text = new String(buffer);
            // From Android N the one-argument fromHtml is deprecated, so the compact mode flag is
            // passed explicitly; older versions only have the one-argument form.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                policyDialogueText.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
            } else {
                policyDialogueText.setText(Html.fromHtml(text));
            }

        } catch (IOException e) {
            // Wrapping the IOException makes a missing or unreadable asset crash the caller, which
            // is onCreate at startup or the privacy tile's click.
            throw new RuntimeException(e);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before dismissing, so isPrivacyView returns true on later onCreate calls
                // and the automatic display stops.
                new PrivacyPrefs(FirstActivity.this).setPrivacyView(true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returning true makes the inflated rate and privacy items visible in the action bar or
     * overflow menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mainrate, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Uses the same store-then-web fallback as the image tiles, but with this app's own
        // package name so the user lands on its rating page.
        if (id == R.id.rate_us) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix+getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrlPrefix+getPackageName())));
            }
            return true;
        }
        else if (id == R.id.privacy_policy) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy.html")));
            return true;
        }

        // Any item not handled here, such as the home/up button, goes to the default handling,
        // which returns false for unknown ids.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Each case matches a request code issued by a location tile: 0 map, 1 history, 2
        // navigation, 3 current location; other codes fall through with no action.
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Unlike the direct path from the map tile, this path also adds "state" 4, so
                    // MainActivity receives an extra it does not get when permission was already
                    // held.
                    startActivity(new Intent(getBaseContext(), MainActivity.class).putExtra("key", 0).putExtra("state",4));
                    finish();

                } else {
                    // A denial leaves the user on this screen with only a warning; tapping the
                    // tile again repeats the permission request.
                    Toast.makeText(context,"Tracker Feature may not work properly ",Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getBaseContext(), MainActivity.class).putExtra("key", 1));
                    finish();
                }
                else {
                    Toast.makeText(context,"History Feature may not work properly ",Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getBaseContext(), Navigation.class));
                    finish();
                }
                else {
                    Toast.makeText(context,"Navigation Feature may not work properly ",Toast.LENGTH_LONG).show();
                }return;
            }
            case 3: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // This activity is not finished here, unlike the other granted paths, so back
                    // from MyLocation returns to the home grid.
                    startActivity(new Intent(getBaseContext(), MyLocation.class));
                }
                else {
                    Toast.makeText(context,"Current Location Feature may not work properly ",Toast.LENGTH_LONG).show();
                }return;
            }
        }}
    /**
     * Called only from onCreate; nothing in this class requests a new interstitial after one has
     * been shown.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
    /**
     * Builds a new client on every call, so each tap while GPS is off runs a fresh check; the
     * client is disconnected once its result is in. The result arrives in the callback after
     * isGpsEnabled has already returned false.
     */
    private void checkLocationSettings(Context context) {

        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        // This request only describes the accuracy and update rates to check settings against; no
        // location updates are subscribed to here.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000L); //10 Secs
        locationRequest.setFastestInterval(5000L); //5 Secs

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // setAlwaysShow(true) asks the settings dialog to appear without the "never" choice, so a
        // user who declined earlier is still prompted on the next tap.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> resultPendingResult = LocationServices.SettingsApi
                .checkLocationSettings(googleApiClient, builder.build());
        resultPendingResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                // Disconnecting first releases the client on every outcome, including the
                // resolution path below.
                googleApiClient.disconnect();
                final Status status = result.getStatus();
                String TAG="iamindf";
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i(TAG, "All location settings are satisfied.");
                        break;
                    // The settings can be fixed by the user, so a system dialog is shown to switch
                    // location on.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");

                        try {
                            // The dialog's outcome returns to this activity's onActivityResult
                            // under request code 121; the original tap has already been abandoned,
                            // so the user must tap the tile again.
                            status.startResolutionForResult(FirstActivity.this, 121);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    // Nothing can be changed from here, so the only trace is this log line and the
                    // tile stays blocked while GPS is off.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });

    }
}
