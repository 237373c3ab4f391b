/*
 * Sets up a JavaScript-enabled web view inside a WebGroup, wires its page and title events, and
 * loads the last address the activity holds. The link handler lives in an NdActionHolder that
 * serves both the web client and the activity's getNdActionHandler. onResume makes the handler
 * again when it is null. The navigation bar's back arrow steps back within the browser.
 */
package com.tormelin.zone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tormelin.BaseBrowserActivity;
import com.tormelin.R;
import com.tormelin.ViewKind;
import com.tormelin.common.UrlUtils;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.SuperWebViewClient;
import com.tormelin.common.view.WebGroup;
import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * The app's browser for store pages (search results, book pages, links from lists): loads the
 * code_visit_url extra, with the session parameters unless need_to_append_sessionid is false;
 * ndaction: links in the page run through the page's NdActionHandler.
 */
public class ShowInfoBrowserActivity extends BaseBrowserActivity {

    private NdActionHolder actionHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and the holder are set before super.onCreate, so getWebView and
        // getNdActionHandler already work if called during it.
        setContentView(R.layout.activity_show_info_browser);
        actionHolder = new NdActionHolder(this);
        super.onCreate(savedInstanceState);

        WebGroup.InnerWebView webView = getWebView();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets scripts open windows without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        SuperWebViewClient client = new ZoneWebViewClient(this);
        client.setWebClientListener(webClientListener);
        // The client gets the holder's handler, so page links and the activity share one handler.
        client.setNdActionHandler(getNdActionHandler());
        webView.setWebViewClient(client);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Runs after the default handling, so the bar follows each title the page reports.
                updateTitle();
            }
        });

        NavigationBar navigationBar = findViewById(R.id.navigationBar);
        if (navigationBar != null) {
            // The back arrow walks back through the pages; the back key leaves the browser.
            navigationBar.setUpLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBackInBrowser();
                }
            });
        }

        String url = getLastUrl();
        // With no address nothing is loaded.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(needAppendSessionId ? UrlUtils.buildUrl(url) : url);
        }
    }

    @Override
    protected WebGroup.InnerWebView getWebView() {
        // Looked up anew on each call, so it depends on the layout set in onCreate.
        return ((WebGroup) findViewById(R.id.WebGroup)).getInnerWebView();
    }

    @Override
    public NdActionHandler getNdActionHandler() {
        return actionHolder.getHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes the handler again when the holder's handler is null.
        actionHolder.resume();
    }

    @Override
    public ViewKind getActivityType() {
        return ViewKind.info_browser;
    }
}
