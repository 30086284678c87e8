/*
 * Shows the remote hot catalog page in a WebView and redirects every link the page tries to follow
 * to an installed app or to its store listing. onCreateView looks up the widgets, lets
 * updateNetworkState pick between the WebView and an offline panel, and then sets up and loads the
 * page. The WebViewClient it installs parses a package name from each tapped url, asks
 * isPackageInstalled, and then launches the app or opens the store, logging the url and name on
 * the way. Every activity start uses the static PromotionalApps.context and is skipped when that
 * field is null.
 */
package com.miritra.the.it.solution.market.library.fragments;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritra.the.it.solution.market.library.AppResources;
import com.miritra.the.it.solution.market.library.activity.PromotionalApps;

public class HotFragment extends Fragment {
    WebView hotWebView;
    boolean loaded=false;
    /**
     * Last intercepted url and the package name parsed from it; these are fields rather than
     * locals, so each tap overwrites them.
     */
    String currentUrl;
    String packageName;
    /**
     * https store listing prefix, used only after the market: intent finds no handler.
     */
    private static String playStoreUrlPrefix="https://play.google.com/store/apps/details?id=";
    /**
     * market: listing prefix, the first choice for apps that are not installed.
     */
    private static String marketUrlPrefix="market://details?id=";
    ProgressBar loadingBar;
    Button retryButton;
    TextView wifiSettingsText,dataUsageText;
    RelativeLayout networkLayout;

    /**
     * Returns true only when a context exists and getPackageInfo finds the package;
     * NameNotFoundException for an unknown package maps to false.
     */
    private boolean isPackageInstalled(String packagename) {

        if (PromotionalApps.context!=null){
            try {
                PromotionalApps.context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }else {
            return false;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The widget fields must be filled before updateNetworkState, which changes their
        // visibility and attaches listeners to them.
        View view = inflater.inflate(AppResources.layout.hot_fragment, container, false);
        networkLayout= (RelativeLayout) view.findViewById(AppResources.id.rel_network);
        hotWebView= (WebView) view.findViewById(AppResources.id.webview_hot);
        wifiSettingsText = (TextView) view.findViewById(AppResources.id.textView3);
        dataUsageText = (TextView) view.findViewById(AppResources.id.textView6);
        retryButton = (Button) view.findViewById(AppResources.id.retrybutton);
        loadingBar= (ProgressBar) view.findViewById(AppResources.id.pb_network);
        updateNetworkState();
        // Enables JavaScript, fits the page to the screen through the wide viewport and overview
        // mode, and keeps the default cache behaviour.
        hotWebView.getSettings().setJavaScriptEnabled(true);
        hotWebView.getSettings().setUseWideViewPort(true);
        hotWebView.getSettings().setLoadWithOverviewMode(true);
        hotWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // A fixed mobile browser user agent replaces the WebView default, so every device presents
        // the same agent to the server.
        hotWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2; en-gb; Nexus One Build/FRF50) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");

        hotWebView.setFocusableInTouchMode(true);
        hotWebView.requestFocus();
        // Loads even when offline; the WebView is hidden in that case, and retry loads the page
        // again.
        hotWebView.loadUrl("http://promo-catalog.example/market/hotpage.html");

        hotWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println("on finish");
                // Hides the spinner once a page finishes loading, including the reload after a
                // tapped link.
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Package name comes from the "=" parameter up to the next "&", else from the last "com." part of the url
                try {
                    // Storing the url first lets the fallback in the catch parse the current link.
                    // Example: ...?id=com.foo.game&hl=en splits on = into [...?id,
                    // com.foo.game&hl, en], and element 1 cut at & yields com.foo.game.
                    currentUrl=url;
                    String[] splitted_url=currentUrl.split("=");
                    packageName=splitted_url[1].split("&")[0];
                }catch(Exception e){
                    try{
                        packageName=currentUrl.substring(currentUrl.lastIndexOf("com."));
                    }catch (Exception ex){
                        if (PromotionalApps.context!=null){
                            // Without a package name, the developer page opens externally. Here
                            // the reload sits inside the null check, so with no context the link
                            // is only blocked.
                            Uri urls = Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Studio&hl=en");
                            Intent gotoapps = new Intent(Intent.ACTION_VIEW, urls);
                            PromotionalApps.context.startActivity(gotoapps);
                            hotWebView.loadUrl("http://promo-catalog.example/market/hotpage.html");
                        }
                        return true;
                    }
                }

                // Logs the intercepted url and the parsed package name under a fixed tag; both log
                // calls print packageName.
                Log.i("iaminh", " shouldOverrideUrlLoading called = check_url = "+currentUrl);
                Log.i("iaminh", " splitted= "+packageName+" splitted2= "+packageName);
                // An installed package is launched and any other package is sent to the store.
                if(isPackageInstalled(packageName))
                {
                    if (PromotionalApps.context!=null){
                        try{

                            if (PromotionalApps.context!=null){
                                // If getting or starting the launch intent throws, the empty catch
                                // below skips the catalog reload.
                                Intent launch = PromotionalApps.context.getPackageManager().getLaunchIntentForPackage(packageName);
                                PromotionalApps.context.startActivity(launch);
                            }
                            hotWebView.loadUrl("http://promo-catalog.example/market/hotpage.html");
                        } catch (Exception e) {
                        }
                    }

                }else{
                    try {
                        if (PromotionalApps.context!=null){
                            // The market: intent is tried first; ActivityNotFoundException, raised
                            // when nothing handles that scheme, switches to the https listing.
                            PromotionalApps.context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(marketUrlPrefix+packageName)));
                        }
                        hotWebView.loadUrl("http://promo-catalog.example/market/hotpage.html");
                    } catch (ActivityNotFoundException anfe) {
                        if (PromotionalApps.context!=null){
                            PromotionalApps.context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(playStoreUrlPrefix+packageName)));
                        }
                        hotWebView.loadUrl("http://promo-catalog.example/market/hotpage.html");
                    }

                }

                // The link was handed on and the catalog reloaded; the WebView does not follow it.
                return true;
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Chooses the WebView or the offline panel according to NetworkUtil.isNetworkAvailable. Click
     * listeners exist only when the offline branch has run.
     */
    public void updateNetworkState(){
        if (NetworkUtil.isNetworkAvailable(getActivity())){
            hotWebView.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
        }else{
            hotWebView.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            wifiSettingsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PromotionalApps.context!=null){
                        // Opens the system Wi-Fi settings.
                        PromotionalApps.context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }

                }
            });
            // Retry checks again and acts only when the network is back: it reloads the hot page
            // and swaps the panel for the WebView.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkUtil.isNetworkAvailable(getActivity())){
                        hotWebView.loadUrl("http://promo-catalog.example/market/hotpage.html");
                        hotWebView.setVisibility(View.VISIBLE);
                        networkLayout.setVisibility(View.GONE);
                    }
                }
            });
            dataUsageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PromotionalApps.context!=null){
                        Intent goToNetwork = new Intent();
                        // Explicit component for the data usage screen of the settings app. If it
                        // is missing, ActivityNotFoundException falls back to the wireless
                        // settings.
                        goToNetwork.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                        try {
                            PromotionalApps.context.startActivity(goToNetwork);
                        } catch (ActivityNotFoundException anfe) {
                            PromotionalApps.context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }

                    }


                }
            });
        }


    }
}
