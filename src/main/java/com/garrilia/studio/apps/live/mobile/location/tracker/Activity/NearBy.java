/*
 * Shows a grid of place-category buttons that each open Google Maps on a nearby search, alongside
 * three ads: a native ad, a banner and an interstitial. onCreate inflates the layout. bindViews
 * then starts the native ad request, finds every button and begins loading the interstitial, and
 * setClickListeners wires the buttons; onResume wires them again. Every category listener writes
 * the shared mapUri and mapIntent fields and hands the intent to the overridden startActivity,
 * which turns a missing Maps app into a toast. Leaving through the back control or the system back
 * key shows the interstitial if it is loaded, and its close callback ends the activity.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.garrilia.studio.apps.live.mobile.location.tracker.R;

public class NearBy extends AppCompatActivity {
    /**
     * mapUri and mapIntent are shared scratch fields: every category click overwrites both before
     * launching, so they hold only the most recent search and carry nothing from one click to the
     * next.
     */
    Uri mapUri;
    Intent mapIntent;
    /**
     * Each of the 28 buttons is found by id in bindViews and gets a listener in setClickListeners,
     * so it must exist in the nearby layout before setClickListeners runs.
     */
    ImageButton hospitalButton, hotelsButton, mosqueButton, airportButton, bankButton, atmButton, postOfficeButton, schoolButton, universityButton, fireStationButton, policeStationButton, parkButton, bakeryButton,
            cafeButton, serviceStationButton, churchButton, clothingStoreButton, dentistButton, doctorButton, gasStationButton,
            beautySalonButton, jewelryStoreButton, petStoreButton, pharmacyButton, shoeStoreButton, shoppingMallButton,
            subwayStationButton, zooButton;
    /**
     * Back control in the layout; its click mirrors onBackPressed, except that it calls finish
     * directly when no interstitial is ready.
     */
    RelativeLayout backLayout;
    /**
     * Facebook native ad, created and loaded in loadNativeAd and destroyed in onDestroy.
     */
    private NativeAd nativeAd;
    /**
     * Container for the banner (adlayout_banner), shown only once the banner loads; the native ad
     * callback uses a separate local of the same name that points at adlayout instead.
     */
    LinearLayout adLayout;
    /**
     * AdMob banner taken from the layout, loaded in onCreate and destroyed in onDestroy.
     */
    AdView adView;
    /**
     * Full-screen ad shown on leaving; it is loaded once in bindViews, and closing it finishes the
     * activity.
     */
    InterstitialAd interstitialAd;

    /**
     * The native ad request starts before any view is looked up, which works because its result
     * arrives later through a listener that finds its own views.
     */
    private void bindViews() {
        loadNativeAd();
        hospitalButton = (ImageButton) findViewById(R.id.Imgbtnhospital);
        hotelsButton = (ImageButton) findViewById(R.id.Imgbtnhotels);
        mosqueButton = (ImageButton) findViewById(R.id.Imgbtnmosque);
        airportButton = (ImageButton) findViewById(R.id.Imgbtnairport);
        bankButton = (ImageButton) findViewById(R.id.Imgbtnbank);
        atmButton = (ImageButton) findViewById(R.id.Imgbtnatms);
        postOfficeButton = (ImageButton) findViewById(R.id.Imgbtnpostoffice);
        schoolButton = (ImageButton) findViewById(R.id.Imgbtnschools);
        universityButton = (ImageButton) findViewById(R.id.Imgbtnuniversity);
        fireStationButton = (ImageButton) findViewById(R.id.Imgbtnfirestation);
        policeStationButton = (ImageButton) findViewById(R.id.Imgbtnpolicestation);
        parkButton = (ImageButton) findViewById(R.id.Imgbtnpark);
        bakeryButton = (ImageButton) findViewById(R.id.Imgbtnbakery);
        cafeButton = (ImageButton) findViewById(R.id.Imgbtncafe);
        serviceStationButton = (ImageButton) findViewById(R.id.Imgbtnservicestation);
        churchButton = (ImageButton) findViewById(R.id.Imgbtnchurch);
        clothingStoreButton = (ImageButton) findViewById(R.id.Imgbtnclothingstore);
        dentistButton = (ImageButton) findViewById(R.id.Imgbtndentist);
        doctorButton = (ImageButton) findViewById(R.id.Imgbtndoctor);
        gasStationButton = (ImageButton) findViewById(R.id.Imgbtngasstation);
        beautySalonButton = (ImageButton) findViewById(R.id.Imgbtnbeautysalon);
        jewelryStoreButton = (ImageButton) findViewById(R.id.Imgbtnjewelrystore);
        petStoreButton = (ImageButton) findViewById(R.id.Imgbtnpetstore);
        pharmacyButton = (ImageButton) findViewById(R.id.Imgbtnpharmacy);
        shoeStoreButton = (ImageButton) findViewById(R.id.Imgbtnshoestore);
        shoppingMallButton = (ImageButton) findViewById(R.id.Imgbtnshoppingmall);
        subwayStationButton = (ImageButton) findViewById(R.id.Imgbtnsubwaystation);
        zooButton = (ImageButton) findViewById(R.id.Imgbtnzoo);
        backLayout = (RelativeLayout) findViewById(R.id.back_btn);

        // The interstitial needs its ad unit id before loadAd is called, so these steps must keep
        // this order.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        loadInterstitialAd();
    }

    /**
     * Requests one interstitial with a default request. Only bindViews calls this, so no second ad
     * is loaded after one is shown; that case never arises because closing the ad finishes the
     * screen.
     */
    private void loadInterstitialAd() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Wires the back control, the interstitial close callback and all 28 category buttons. Each
     * setter replaces any earlier listener instead of adding one, so the repeat call from onResume
     * still leaves exactly one listener per view.
     */
    private void setClickListeners() {
        // Back shows the interstitial if it is ready; closing it finishes the screen
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLoaded is false while the request is pending or after it failed, so a slow or
                // failed ad lets the user leave at once.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else
                    finish();
            }
        });
        // Once show() has run, closing the ad is the only path here that ends the screen, whether
        // the back control or onBackPressed showed it.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });

        hospitalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // geo:0,0 with a q parameter asks Maps to search for the text around the user's
                // current position rather than at fixed coordinates. Every category below follows
                // this pattern and differs only in the query string.
                mapUri = Uri.parse("geo:0,0?q=hospitals");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                // Pinning the package means only Google Maps can resolve this intent. No chooser
                // and no other map app is offered; without it startActivity shows a message.
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        hotelsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=hotels");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        mosqueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=mosques");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        airportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=airports");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        bankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=banks");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        atmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=atms");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        postOfficeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=postoffices");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        schoolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=schools");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        universityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=universitys");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        fireStationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=firestations");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        policeStationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=policestations");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        parkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=parks");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        bakeryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=Bakery");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        cafeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=Cafe");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        serviceStationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search text need not match the field name: serviceStationButton searches
                // "Car Wash" and beautySalonButton searches "Hair Care". Change the string, not
                // the field, to change the search. Uri.parse does not encode it, so the space goes
                // into the URI as written.
                mapUri = Uri.parse("geo:0,0?q=Car Wash");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        churchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=Church");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        clothingStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=Clothing Store");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        dentistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=Dentist");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        doctorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=Doctor");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        gasStationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=Gas Station");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        beautySalonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=Hair Care");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        jewelryStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=Jewelry Store");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        petStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=Pet Store");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        pharmacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=Pharmacy");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        shoeStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=Shoe Store");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        shoppingMallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=Shopping Mall");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        subwayStationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=Subway Station");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        // Last category. Adding another takes a new field, a lookup by layout id in bindViews, and
        // a listener in this method.
        zooButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapUri = Uri.parse("geo:0,0?q=Zoo");
                mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });
    }

    /**
     * Creates the native ad from the placement id in resources, attaches the listener and then
     * requests the ad. Only onError and onAdLoaded act; the other callbacks are required by the
     * interface and left empty.
     */
    protected void loadNativeAd() {
        nativeAd = new NativeAd(this, getString(R.string.facebook_nativebanner));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // A failed load only logs the numeric code and the message, so the ad area keeps
                // whatever visibility the layout gave it.
                Log.d("Error:", String.valueOf(error.getErrorCode()));
                Log.d("Error:", String.valueOf(error.getErrorMessage()));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Looked up inside the callback, because the ad can arrive at any time after
                // onCreate. The field adLayout stays the banner's container.
                LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
                    // Renders the loaded ad into the SDK's fixed HEIGHT_300 template; the null
                    // check lets a layout without ad_container skip the insertion.
                    View adView = NativeAdView.render(NearBy.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                    LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.ad_container);
                if (nativeAdContainer != null) {
                    nativeAdContainer.addView(adView);
                }
                // Reveals the native ad area only when the layout has it GONE; an INVISIBLE or
                // already VISIBLE area is left as it is.
                if (adLayout.getVisibility() == View.GONE) {
                    adLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Request an ad
        nativeAd.loadAd();
    }


    /**
     * The system back key shows the interstitial if it is ready, and its close callback then
     * finishes the activity. Otherwise the normal back handling runs and finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else
            super.onBackPressed();
    }

    /**
     * Order matters: the layout must be inflated before bindViews looks up views, and
     * setClickListeners must follow bindViews so the buttons and the interstitial exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby);
        bindViews();

        adLayout = (LinearLayout) findViewById(R.id.adlayout_banner);
        adView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // On a banner load the container becomes visible. On a failure nothing here changes its
        // visibility.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adLayout.setVisibility(View.VISIBLE);
            }
        });

        setClickListeners();
    }

    /**
     * The first resume comes right after onCreate, so the listeners are set twice at start-up; the
     * second call just replaces them.
     */
    @Override
    public void onResume() {
        super.onResume();
        setClickListeners();
    }

    /** The category searches are pinned to the Maps app, which a device may lack. */
    @Override
    public void startActivity(Intent intent) {
        // Every startActivity from this activity passes through here, so any intent that no
        // installed app can handle, not only a Maps search, gets this same Maps message.
        try {
            super.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Google Maps is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // nativeAd is created in bindViews during onCreate, so it is set by the time this runs;
        // both ads are released before the activity is torn down.
        nativeAd.destroy();
        adView.destroy();
        super.onDestroy();
    }
}
