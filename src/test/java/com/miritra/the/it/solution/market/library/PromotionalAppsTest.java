/*
 * Exercises the promotional catalog screen reached from the hub's discover entry. It has four tabs
 * in a pager, each a fragment with a WebView that loads its catalog page or, when offline, a
 * network panel with settings shortcuts and a retry button. The helpers reach a tab's view through
 * the pager and put link taps to the WebView's client, so tests can check which activity a tap
 * launches. TITLES, WEB_VIEWS and PAGES are indexed by tab position and must stay in tab order.
 */
package com.miritra.the.it.solution.market.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.garrilia.studio.apps.live.mobile.location.tracker.Activity.FirstActivity;
import com.garrilia.studio.apps.live.mobile.location.tracker.AppDriver;
import com.garrilia.studio.apps.live.mobile.location.tracker.R;
import com.miritra.the.it.solution.market.library.activity.PromotionalApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromotionalAppsTest {
    static final String[] TITLES = {"Hot", "New", "Tool", "Games"};
    static final int[] WEB_VIEWS = {R.id.webview_hot, R.id.webview_new, R.id.webview_tool, R.id.webview_games};
    static final String[] PAGES = {"http://promo-catalog.example/market/hotpage.html", "http://promo-catalog.example/market/newpage.html",
            "http://promo.example/market/toolpage.html", "http://promo-catalog.example/market/gamespage.html"};

    /**
     * Set by openPromo, which each test calls first.
     */
    PromotionalApps promo;

    void openPromo() throws Exception {
        FirstActivity hub = AppDriver.openHub();
        hub.findViewById(R.id.mDiscover).performClick();
        promo = AppDriver.next(hub, PromotionalApps.class);
        AppDriver.idle();
    }

    /** The tab's page, after the pager has shown it. */
    View page(int tab) {
        ViewPager pager = promo.findViewById(R.id.viewpager);
        // Selecting the tab and then idling lets the pager attach that tab's fragment, so its view
        // exists when read below.
        pager.setCurrentItem(tab);
        AppDriver.idle();
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        return fragment.getView();
    }

    WebView webView(int tab) {
        return page(tab).findViewById(WEB_VIEWS[tab]);
    }

    /** What the WebView asks its client when a link in the page is tapped; true when the client takes the link itself. */
    boolean tapLink(int tab, String url) {
        WebView view = webView(tab);
        // The client is called directly, as the WebView would call it for a tapped link.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    Intent started() {
        // Each call takes the next launched activity in order, or null once none is left.
        return shadowOf(promo).getNextStartedActivity();
    }

    @Test
    public void fourTabsEachLoadTheirCatalogPage() throws Exception {
        openPromo();
        TabLayout tabs = promo.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(TITLES[i], tabs.getTabAt(i).getText().toString());
            WebView view = webView(i);
            assertEquals(View.VISIBLE, view.getVisibility());
            assertEquals(PAGES[i], shadowOf(view).getLastLoadedUrl());
        }
    }

    @Test
    public void offlineThePageGivesWayToTheNetworkPanel() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored later in the test.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network before the screen opens, each tab finds itself offline as it is
        // created.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openPromo();
        for (int i = 0; i < 4; i++) {
            assertEquals(View.GONE, webView(i).getVisibility());
            assertEquals(View.VISIBLE, page(i).findViewById(R.id.rel_network).getVisibility());
        }

        View hot = page(0);
        // On the first tab's panel, one shortcut opens Wi-Fi settings and the other opens the data
        // usage screen by explicit component.
        hot.findViewById(R.id.textView3).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started().getAction());
        hot.findViewById(R.id.textView6).performClick();
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"),
                started().getComponent());

        // Where the data usage screen is missing, the network settings open.
        shadowOf(promo.getApplication()).checkActivities(true);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.Settings";
        // With checkActivities on, only intents that resolve can start, so the unregistered data
        // usage component fails and the wireless settings intent registered here is what starts.
        shadowOf(promo.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_WIRELESS_SETTINGS), settings);
        page(2).findViewById(R.id.textView6).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started().getAction());

        // Retrying while still offline must keep the WebView hidden.
        hot.findViewById(R.id.retrybutton).performClick();
        assertEquals(View.GONE, hot.findViewById(R.id.webview_hot).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        ((WebView) hot.findViewById(R.id.webview_hot)).loadUrl("about:blank");
        // Loading about:blank first means the catalog URL seen afterwards can only come from this
        // retry reloading it.
        hot.findViewById(R.id.retrybutton).performClick();
        assertEquals(View.VISIBLE, hot.findViewById(R.id.webview_hot).getVisibility());
        assertEquals(View.GONE, hot.findViewById(R.id.rel_network).getVisibility());
        assertEquals(PAGES[0], shadowOf((WebView) hot.findViewById(R.id.webview_hot)).getLastLoadedUrl());
    }

    @Test
    public void anAppLinkLaunchesTheInstalledAppElseOpensItsStorePageAndReloadsTheCatalog() throws Exception {
        openPromo();
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        // Registering a launcher activity for the package makes the game count as installed.
        shadowOf(promo.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(promo.getPackageManager()).addIntentFilterForActivity(game, launcher);
        // True means the client handles the store link itself and starts the installed app instead
        // of loading the link.
        assertTrue(tapLink(0, "https://play.google.com/store/apps/details?id=com.example.game"));
        assertEquals(game, started().getComponent());

        // Blanking the view first makes the later reload of the catalog page visible.
        webView(0).loadUrl("about:blank");
        tapLink(0, "https://play.google.com/store/apps/details?id=com.example.other");
        // An app that is not installed opens through a market link built from the id in the URL.
        assertEquals("market://details?id=com.example.other", started().getDataString());
        assertEquals(PAGES[0], shadowOf(webView(0)).getLastLoadedUrl());
    }

    @Test
    public void thePackageNameComesFromTheLinkOrTheDevelopersPageOpens() throws Exception {
        openPromo();
        // Here the package name is taken from the link's path.
        tapLink(2, "https://apps.example/get/com.example.tool");
        assertEquals("market://details?id=com.example.tool", started().getDataString());

        webView(3).loadUrl("about:blank");
        // A link that carries no package name opens the developer's store page.
        tapLink(3, "https://apps.example/about");
        assertEquals("https://play.google.com/store/apps/developer?id=Example%20Studio&hl=en", started().getDataString());
        assertEquals(PAGES[3], shadowOf(webView(3)).getLastLoadedUrl());

        // With no store app to take the market link, the store's web page opens.
        shadowOf(promo.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=com.example.news";
        // Only a browser resolves the web URL, so with checkActivities on the market link cannot
        // start and the store's web page opens instead.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(promo.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        assertTrue(tapLink(1, "https://play.google.com/store/apps/details?id=com.example.news"));
        assertEquals(web, started().getDataString());
        // Exactly one activity was started, because the failed market link launched nothing.
        assertNull(started());
    }
}
