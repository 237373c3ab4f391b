/*
 * Shows one web page inside the app, taken from a URL passed through the launching Intent. The
 * static helpers put the URL into the Intent under one extra. onCreate reads that extra and closes
 * the screen at once if it is empty; otherwise it sets up the WebView and navigation bar, then
 * loads the page. When a page finishes loading, its title is copied into the navigation bar, and
 * the bar's right-hand button closes the screen.
 */
package com.tormelin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormelin.common.view.NavigationBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class SimpleBrowserActivity extends BaseActivity {

    /**
     * Assigned only in initView, so it remains null when onCreate closes the screen before setup.
     */
    private WebView webView;
    private NavigationBar navigationBar;

    private void initView() {
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        // With zooming turned off above, these two settings fix the page scale: a wide page is
        // laid out at its own width and then shown zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSaveFormData(false);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setUpRightListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tracking still runs after finish(), because finish() only schedules the close
                // and this method carries on.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (view != null) {
                    String title = view.getTitle();
                    // Only a non-empty page title replaces the navigation bar title, so pages
                    // without one keep whatever title was shown.
                    if (!TextUtils.isEmpty(title) && navigationBar != null) {
                        navigationBar.setTitle(title);
                    }
                }
            }
        });
    }

    private void loadPage(String targetUrl) {
        // Returns without loading if the screen is closing, has not been set up, or has no URL, so
        // no call reaches a null WebView.
        if (isFinishing() || webView == null || targetUrl == null)
            return;

        webView.loadUrl(targetUrl);
        // Called right after the real load so the analytics SDK's JS bridge hook sees the same
        // URL; keep the two calls paired.
        JSHookAop.loadUrl(webView, targetUrl);
    }

    /**
     * Same as start and startBrowser; all three lead to the same Intent.
     */
    public static void open(Context context, String targetUrl) {
        startBrowser(context, targetUrl);
    }

    public static void start(Context context, String targetUrl) {
        startBrowser(context, targetUrl);
    }

    /**
     * Puts the URL under "url" and starts the screen without waiting for a result.
     */
    public static final void startBrowser(Context context, String targetUrl) {
        Intent intent = new Intent(context, SimpleBrowserActivity.class);
        intent.putExtra("url", targetUrl);
        context.startActivity(intent);
    }

    /**
     * Builds the same Intent as startBrowser, but the caller's onActivityResult receives
     * requestCode when this screen closes.
     */
    public static final void startBrowserForResult(Activity activity, String targetUrl, int requestCode) {
        Intent intent = new Intent(activity, SimpleBrowserActivity.class);
        intent.putExtra("url", targetUrl);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean useDynamicResource() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initView, because initView's findViewById calls
        // search it.
        setContentView(R.layout.act_simple_layout);
        Intent intent = getIntent();
        // "url" is the key both start helpers write; renaming it in one place breaks the launch.
        String targetUrl = intent.getStringExtra("url");
        // A missing or empty URL closes the screen before initView, so webView stays null;
        // loadPage's null check covers this.
        if (TextUtils.isEmpty(targetUrl)) {
            finish();
            return;
        }

        // Order matters: loadPage needs the WebView that initView assigns, or it returns without
        // loading anything.
        initView();
        loadPage(targetUrl);
    }
}
