package com.tormelin.zone.style;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tormelin.BaseBrowserActivity;
import com.tormelin.R;
import com.tormelin.common.view.SuperWebViewClient;
import com.tormelin.common.view.WebGroup;
import com.tormelin.zone.NdActionHolder;
import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * A style page: the one named by code_visit_url (a book's detail from a readbyte link, shown as
 * the page the server answers), or, without one, the finder tab: the store's channels
 * (layout activity_style_finder, a BookStoreLayout, which pulls to refresh by itself). Links
 * tapped in either run through this screen's NdActionHandler.
 */
public class StyleActivity extends BaseStyleActivity {

    private WebGroup webGroup;
    private NdActionHolder actionHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionHolder = new NdActionHolder(this);
        String url = getIntent().getStringExtra(BaseBrowserActivity.KEY_VISIT_URL);
        if (TextUtils.isEmpty(url)) {
            setContentView(R.layout.activity_style_finder);
            return;
        }
        webGroup = new WebGroup(this);
        setContentView(webGroup);
        WebView webView = webGroup.getInnerWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        SuperWebViewClient client = new SuperWebViewClient(this);
        client.setNdActionHandler(getNdActionHandler());
        webView.setWebViewClient(client);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
        webView.loadUrl(url);
    }

    public WebGroup getWebGroup() {
        return webGroup;
    }

    public NdActionHandler getNdActionHandler() {
        return actionHolder.getHandler();
    }

    /**
     * Called when the content was pulled down: the page shown loads again.
     */
    public void onContentPulled() {
        refreshStyle(true, true);
    }

    @Override
    public void refreshStyle(boolean force, boolean silent) {
        if (webGroup != null) {
            webGroup.getInnerWebView().reload();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        actionHolder.resume();
    }
}
