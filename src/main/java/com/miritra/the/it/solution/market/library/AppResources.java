/*
 * Maps the library's layout and view ids onto the app's generated R constants. Library code refers
 * to them under AppResources names, while the resources themselves are packaged with the app.
 */
package com.miritra.the.it.solution.market.library;

import com.garrilia.studio.apps.live.mobile.location.tracker.R;

/**
 * The library's resource ids. Its layouts ship with the app, so the ids come from the app's R.
 */
public final class AppResources {

    /**
     * Layout ids: one tabbed activity layout and four fragment layouts.
     */
    public static final class layout {
        public static final int activity_simple_tabs = R.layout.activity_simple_tabs;
        public static final int hot_fragment = R.layout.hot_fragment;
        public static final int new_fragment = R.layout.new_fragment;
        public static final int tool_fragment = R.layout.tool_fragment;
        public static final int games_fragment = R.layout.games_fragment;
    }

    /**
     * View ids used inside those layouts. If a resource is renamed in the app, compilation fails
     * here until the matching line is changed to follow it.
     */
    public static final class id {
        public static final int toolbar = R.id.toolbar;
        public static final int viewpager = R.id.viewpager;
        public static final int tabs = R.id.tabs;
        public static final int rel_network = R.id.rel_network;
        public static final int webview_hot = R.id.webview_hot;
        public static final int webview_new = R.id.webview_new;
        public static final int webview_tool = R.id.webview_tool;
        public static final int webview_games = R.id.webview_games;
        public static final int textView3 = R.id.textView3;
        public static final int textView6 = R.id.textView6;
        public static final int retrybutton = R.id.retrybutton;
        public static final int pb_network = R.id.pb_network;
    }
}
