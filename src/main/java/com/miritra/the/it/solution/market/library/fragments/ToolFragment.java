/*
 * A fragment that shows a promotional tools page in a WebView and turns each tapped link into an
 * app launch or a store page. onCreateView finds the views and chooses between the WebView and a
 * no-network panel. It then configures and loads the page and installs a WebViewClient that takes
 * a package name from the tapped URL. If that package is installed, its launch intent is started;
 * otherwise a market URI is opened, with a Play Store web URL as the fallback, and the tools page
 * is reloaded. Every activity start goes through PromotionalApps.context and is skipped when that
 * context is null.
 */
package com.miritra.the.it.solution.market.library.fragments;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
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

public class ToolFragment extends Fragment {
    WebView webView;
    ProgressBar progressBar;
    RelativeLayout networkLayout;
    Button retryButton;
    TextView wifiSettingsText, dataUsageText;
    /**
     * The package name is appended to one of these two prefixes to build the store link: the web
     * URL and the market URI.
     */
    private static String playStoreUrlPrefix = "https://play.google.com/store/apps/details?id=";
    private static String marketUrlPrefix = "market://details?id=";
    /**
     * Both are written by shouldOverrideUrlLoading for the most recently tapped link and read back
     * within the same call.
     */
    String packageName;
    String url;

    /**
     * Asks the package manager for the package's info. A NameNotFoundException means the package
     * is not installed, and a null shared context also gives false.
     */
    private boolean isPackageInstalled(String packagename) {
        if(PromotionalApps.context!=null) {
            try {
                PromotionalApps.context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppResources.layout.tool_fragment, container, false);
        networkLayout = (RelativeLayout) rootView.findViewById(AppResources.id.rel_network);
        webView = (WebView) rootView.findViewById(AppResources.id.webview_tool);
        wifiSettingsText = (TextView) rootView.findViewById(AppResources.id.textView3);
        dataUsageText = (TextView) rootView.findViewById(AppResources.id.textView6);
        retryButton = (Button) rootView.findViewById(AppResources.id.retrybutton);
        progressBar = (ProgressBar) rootView.findViewById(AppResources.id.pb_network);
        // This runs before the page load below, so when offline the WebView is hidden but the page
        // is still requested.
        setupNetworkViews();

        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Every request sends this fixed mobile browser user agent instead of the WebView's
        // default.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2; en-gb; Nexus One Build/FRF50) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();

        webView.loadUrl("http://promo.example/market/toolpage.html");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println("on finish");
                // Hides the loading spinner when any page finishes, including the reloads done
                // after a tap.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The package name is the part after "=" up to the next "&", or else everything from the last "com."
                try {
                    ToolFragment.this.url = url;
                    String[] packageNameSplit = ToolFragment.this.url.split("=");
                    ToolFragment.this.packageName = packageNameSplit[1].split("&")[0];
                } catch (Exception e) {
                        try{
                            ToolFragment.this.packageName = ToolFragment.this.url.substring(ToolFragment.this.url.lastIndexOf("com."));
                        } catch (Exception x)
                        {
                            if(PromotionalApps.context!=null) {
                                // When no package name can be extracted, the developer's store
                                // page opens instead, the tools page reloads, and the method
                                // returns without trying to launch an app.
                                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Sample%20Developer&hl=en");
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                PromotionalApps.context.startActivity(goToMarket);
                            }
                        webView.loadUrl("http://promo.example/market/toolpage.html");
                        return true;
                        }

                }

                // getLaunchIntentForPackage can return null for a package that has no launcher
                // activity. Any exception from the launch is swallowed, which also skips the
                // reload that follows it.
                if (isPackageInstalled(ToolFragment.this.packageName)) {
                    if (PromotionalApps.context!=null) {
                        try {
                            if (PromotionalApps.context!=null) {
                                Intent intent = PromotionalApps.context.getPackageManager().getLaunchIntentForPackage(ToolFragment.this.packageName);
                                PromotionalApps.context.startActivity(intent);
                            }
                            webView.loadUrl("http://promo.example/market/toolpage.html");
                        } catch (Exception x) {

                        }
                    }
                } else {
                    try {
                        if(PromotionalApps.context!=null) {
                            // A market: URI needs an installed store app to handle it. Without
                            // one, startActivity throws ActivityNotFoundException and the catch
                            // opens the same package through the web URL instead.
                            PromotionalApps.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + ToolFragment.this.packageName)));
                        }
                        webView.loadUrl("http://promo.example/market/toolpage.html");

                    } catch (android.content.ActivityNotFoundException anfe) {
                        if(PromotionalApps.context!=null){
                            PromotionalApps.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrlPrefix + ToolFragment.this.packageName)));}
                            webView.loadUrl("http://promo.example/market/toolpage.html");
                        }

                }
                // The link was handed on and the page reloaded; the WebView does not follow it.
                return true;
            }
        });
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setupNetworkViews() {
        // The network is checked once, when the view is built. The three listeners below are
        // attached only in the offline branch.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            webView.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            // Opens the system Wi-Fi settings so the user can reconnect before pressing retry.
            wifiSettingsText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (PromotionalApps.context != null) {
                        PromotionalApps.context.startActivity(new Intent(
                                Settings.ACTION_WIFI_SETTINGS));
                    }
                }
            });

            retryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Retry does nothing while the device is still offline. Once online, it
                    // reloads the page and swaps the offline panel for the WebView.
                    if (NetworkUtil.isNetworkAvailable(getActivity())) {
                        webView.loadUrl("http://promo.example/market/toolpage.html");

                        webView.setVisibility(View.VISIBLE);
                        networkLayout.setVisibility(View.GONE);
                    }
                }
            });

            dataUsageText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (PromotionalApps.context != null) {
                        // An explicit component that names the system settings data usage screen
                        // directly, rather than relying on a public intent action.
                        Intent intent = new Intent();
                        intent.setComponent(
                                new ComponentName("com.android.settings",
                                        "com.android.settings.Settings$DataUsageSummaryActivity"));
                        // Not every device has this screen; the network settings hold it too.
                        try {
                            PromotionalApps.context.startActivity(intent);
                        } catch (android.content.ActivityNotFoundException anfe) {
                            PromotionalApps.context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    }
                }
            });
        }
    }
}
