/*
 * Static setters that change a BaseCompatWebView's WebSettings, each reading the settings object
 * from the given view when called.
 */
package com.tormelin.widgets.webview;

import android.webkit.WebSettings;

/**
 * Settings of a BaseCompatWebView. The application cache left the platform (API 33), so its two
 * settings keep nothing.
 */
public class WebSettingsHelper {

    private static WebSettings settings(BaseCompatWebView view) {
        return view.getSettings();
    }

    public static void appendUserAgent(BaseCompatWebView view, String userAgent) {
        WebSettings s = settings(view);
        // Adds to the current agent after a space, so calling twice adds the text twice: agent "A"
        // with "X" appended becomes "A X", then "A X X".
        s.setUserAgentString(s.getUserAgentString() + " " + userAgent);
    }

    public static void setJavaScriptEnabled(BaseCompatWebView view, boolean enabled) {
        settings(view).setJavaScriptEnabled(enabled);
    }

    public static void setSupportZoom(BaseCompatWebView view, boolean enabled) {
        settings(view).setSupportZoom(enabled);
    }

    public static void setBuiltInZoomControls(BaseCompatWebView view, boolean enabled) {
        settings(view).setBuiltInZoomControls(enabled);
    }

    public static void setDomStorageEnabled(BaseCompatWebView view, boolean enabled) {
        settings(view).setDomStorageEnabled(enabled);
    }

    public static void setAllowFileAccess(BaseCompatWebView view, boolean enabled) {
        settings(view).setAllowFileAccess(enabled);
    }

    public static void setAppCacheEnabled(BaseCompatWebView view, boolean enabled) {
    }

    public static void setAppCachePath(BaseCompatWebView view, String path) {
    }

    public static void setUseWideViewPort(BaseCompatWebView view, boolean enabled) {
        // Works with setLoadWithOverviewMode, which zooms a wide page out so that its width fits
        // the screen.
        settings(view).setUseWideViewPort(enabled);
    }

    public static void setLoadWithOverviewMode(BaseCompatWebView view, boolean enabled) {
        settings(view).setLoadWithOverviewMode(enabled);
    }

    public static void setDatabaseEnabled(BaseCompatWebView view, boolean enabled) {
        settings(view).setDatabaseEnabled(enabled);
    }
}
