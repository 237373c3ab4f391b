/*
 * Hosts a web page inside an Activity that opens on a URL taken from saved state or the intent.
 * onCreate reads the flags, initView and setupWebView configure the embedded view, its three
 * JavaScript bridges and its clients, and then lastUrl is loaded. The back button and the hardware
 * back key both run leftClickListener, which steps back through page history, finishes the
 * activity, or returns to the bookshelf. A page's file chooser opens the system image picker, and
 * onActivityResult answers whichever of the two stored callbacks is pending. onPause stores the
 * cached device identifier, and onResume compares against it to rerun a session task and reload
 * the page.
 */
package com.tormelin.zone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.RotateDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ValueAnimator;
import com.tormelin.AbstractActivityGroup;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.ViewKind;
import com.tormelin.analytics.Analytics;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.changdulib.LocaleHelper;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ExternalLinkHelper;
import com.tormelin.common.UrlUtils;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.XWebGroup;
import com.tormelin.util.AppHelper;
import com.tormelin.widgets.webview.BaseCompatWebView;
import com.tormelin.widgets.webview.WebChromeCallback;
import com.tormelin.widgets.webview.WebValueCallback;
import com.tormelin.widgets.webview.WebViewClientCallback;
import com.tormelin.widgets.webview.WebSettingsHelper;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.task.FacebookBindTask;
import com.tormelin.zone.style.StyleUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class ShowInfoXBBrowserActivity extends BaseActivity {
    /**
     * Request code sent with the image chooser in openFileChooser and matched in onActivityResult.
     */
    private static final int TYPE_PICK_IMAGE = 1;
    private static final int TYPE_CAPTURE_IMAGE = 2;

    /**
     * Snapshot of the cached device identifier, taken in onPause and onNewIntent. It stays null
     * until the first pause, so until then shouldRefresh depends only on needRefresh.
     */
    private String sessionBaseUrl = null;
    /**
     * Set from lastUrl at the end of onCreate, so it may become null. Back handling treats this
     * URL as the start of history.
     */
    private String initialUrl = "";
    /**
     * Forces the next onResume to refresh the session even when the identifier is unchanged.
     * onNewIntent sets it, and onResume clears it before refreshing.
     */
    private boolean needRefresh = false;
    private HzinsWebviewAndJsMutual hzinsJsInterface = null;
    private DownloadGameJsInterface downloadJsInterface = null;
    /**
     * Read from the "slide_to_exit" extra, defaulting to true. When false, onFlingExitExcute
     * refuses the fling gesture.
     */
    private boolean slideToExit = true;
    private Bundle extras;
    /**
     * Stays false when the intent has no extras, but becomes true when extras exist without the
     * "layout_to_refresh_enable" key, because that read defaults to true.
     */
    private boolean refreshEnabled = false;
    protected boolean canCopy = false;
    protected boolean needAppendSessionId = true;
    public boolean fromBookShop = false;
    public boolean fromBookShelf = false;
    private ReaderJsInterface readerJsInterface = null;
    private Uri pendingPhotoUri;
    /**
     * When set, the next onPageFinished clears the back history and resets the flag, so the
     * finished page becomes the oldest entry.
     */
    protected boolean clearHistoryPending = false;

    private ViewGroup contentContainer;
    private XWebGroup.InnerXWebView webView;
    private View loadingLayout;
    /**
     * Only one session task is kept. refreshSession cancels the previous one before starting
     * another, and onDestroy cancels whatever is still running.
     */
    private AsyncTask<String, Integer, Boolean> loadTask;
    private NavigationBar navigationBar;
    /**
     * Search button handler: after 200 ms the delayed message reaches ActivityHandler, which calls
     * finishOrReturnToShelf, so tapping it leaves the page.
     */
    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideLoading();
            AppHelper.hideKeyboard(webView);
            if (handler != null)
                handler.sendEmptyMessageDelayed(0, 200);
        }
    };
    private View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideLoading();
            switch (v.getId()) {
                case R.id.common_back:
                    String url = webView.getUrl();
                    // Pages under the session base URL get pull to refresh turned back on, because
                    // setupWebView turns it off when the start URL is such a page.
                    boolean sleep = !TextUtils.isEmpty(url) && url.startsWith(SessionManager.getBaseUrl());
                    if (sleep) {
                        ((XWebGroup) findViewById(R.id.shop_x5webview)).setRefreshEnable(true);
                    }
                    // These cases count as the start of history: no initial URL, still on the
                    // initial URL, an error page that sits right after the start, or no back
                    // entries. Session base pages close after 200 ms through the handler, and
                    // other pages close at once.
                    if (initialUrl == null || initialUrl.equals(url) || isErrorPage(url)
                            || webView.canGoBack() == false) {
                        AppHelper.hideKeyboard(webView);
                        if (url != null && url.startsWith(SessionManager.getBaseUrl())) {
                            if (handler != null) {
                                handler.sendEmptyMessageDelayed(0, 200);
                            }
                        } else {
                            finishOrReturnToShelf();
                        }
                    } else if (url.contains("loadding=1") || url.contains("BookInfo.html")) {
                        finishOrReturnToShelf();
                    } else {
                        if (isNetErrorUrl(url)) {
                            // 跳过网络错误页，回到它之前的页面
                            XWebGroup.InnerXWebView slidingWebView = webView;
                            // An offset of -2 moves two entries at once. For example, with history
                            // A, B, error page and the view on the error page, it lands on A.
                            slidingWebView.goBackOrForward(-2);
                        } else if (webView.canGoBack()) {
                            AppHelper.hideKeyboard(webView);
                            webView.goBack();
                        }
                    }
                    break;
                // Same delayed close as rightClickListener.
                case R.id.right_view:
                    AppHelper.hideKeyboard(webView);
                    if (handler != null)
                        handler.sendEmptyMessageDelayed(0, 200);
                    break;
                default:
                    break;
            }
        }
    };
    private View backView;
    /**
     * Holds the activity weakly so that a queued message does not keep a closed activity alive.
     * Any message it receives closes the page, and onDestroy removes pending messages.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<ShowInfoXBBrowserActivity> activityRef;
        public ActivityHandler(ShowInfoXBBrowserActivity activity) {
            activityRef = new WeakReference<ShowInfoXBBrowserActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null)
                activityRef.get().exitOrReturn();
        }
    }
    private ActivityHandler handler = new ActivityHandler(this);
    protected String lastUrl;

    public WebValueCallback<Uri> filePathCallback;
    public WebValueCallback<Uri[]> filePathCallbacks;

    private void exitOrReturn() {
        finishOrReturnToShelf();
    }

    private void setupNavigation() {
        navigationBar.setUpLeftListener(leftClickListener);
        navigationBar.setUpTitleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
    }

    /**
     * True when a snapshot exists and differs from the current identifier, or when needRefresh is
     * set. For example, snapshot "A" at pause and "B" now gives true, while a null snapshot with
     * needRefresh false gives false.
     */
    private boolean shouldRefresh() {
        return (TextUtils.isEmpty(sessionBaseUrl) == false && !sessionBaseUrl
                .equals(AppHelper.getCachedDeviceIdentifier()))
                || needRefresh;
    }

    /**
     * Shows the loading overlay, runs the bind task on the formatted URL in the background, then
     * hides the overlay and reloads the page. The reload happens whatever the task did, because
     * doInBackground always returns null.
     */
    private void refreshSession(String url) {
        if (loadTask != null && loadTask.isCancelled() == false) {
            loadTask.cancel(true);
        }
        loadTask = null;
        loadTask = new AsyncTask<String, Integer, Boolean>() {

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                hideLoading();
                if (webView != null) {
                    webView.reload();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
            }

            @Override
            protected Boolean doInBackground(String... params) {
                if (params != null && params.length > 0
                        && TextUtils.isEmpty(params[0]) == false) {
                    FacebookBindTask.execute(UrlUtils.formatUrl(params[0]));
                }
                return null;
            }
        };
        // THREAD_POOL_EXECUTOR runs the task in the parallel pool instead of the default serial
        // executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * The title view is optional; when present it reads "refresh" and reloads on tap. onCreate
     * finishes the activity if anything here throws.
     */
    private void initView() {
        contentContainer = (ViewGroup) findViewById(R.id.shop_content);
        loadingLayout = findViewById(R.id.zone_load_layout);
        backView = findViewById(R.id.back);
        TextView topBarTitle = (TextView) this.findViewById(R.id.topBarTitle);
        if (topBarTitle != null) {
            topBarTitle.setText(R.string.refresh);
            topBarTitle.setOnClickListener(reloadListener);
        }
    }

    /**
     * 如果从书架进入，那么返回到书架，否则关闭页面
     */
    protected void finishOrReturnToShelf(){
        // Clears the activity group's stack before navigating to the bookshelf with CLEAR_TOP, so
        // the shelf ends up as the top entry instead of being stacked again.
        if(fromBookShelf){
            AbstractActivityGroup.ActivityNavigator.clearActivities(this);
            AbstractActivityGroup.ActivityNavigator.navigate(this, BookShelfActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else{
            finish();
        }
    }

    /**
     * 滚动到页面顶部。
     */
    protected void scrollToTop() {
        if (webView != null) {
            // Animates the view back to the origin over the given duration; does nothing before
            // setupWebView has assigned webView.
            webView.smoothScrollTo(0, 0, 1000);
        }
    }

    public void hideLoading() {
        if (loadingLayout != null)
            loadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Must run after navigationBar is assigned, because the last block sets up its right button.
     * onCreate keeps that order.
     */
    @SuppressLint("NewApi")
    public void setupWebView() {
        XWebGroup xwebview = (XWebGroup) findViewById(R.id.shop_x5webview);
        xwebview.setVisibility(View.VISIBLE);
        xwebview.setIsWebGame(false);
        xwebview.setIsCanCopy(canCopy);
        xwebview.setRefreshEnable(refreshEnabled);
        webView = xwebview.getWebView();
        webView.setVisibility(View.VISIBLE);
        webView.setClickable(true);
        webView.setFocusable(true);
        webView.requestFocus();
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        String userAgent = "cpsapiapp";
        WebSettingsHelper.appendUserAgent(webView, userAgent);
        WebSettingsHelper.setJavaScriptEnabled(webView, true);
        WebSettingsHelper.setSupportZoom(webView, false);
        WebSettingsHelper.setBuiltInZoomControls(webView, false);
        WebSettingsHelper.setDomStorageEnabled(webView, true);
        WebSettingsHelper.setAllowFileAccess(webView, true);
        WebSettingsHelper.setAppCacheEnabled(webView, true);
        WebSettingsHelper.setUseWideViewPort(webView, true);
        WebSettingsHelper.setLoadWithOverviewMode(webView, true);
        // App cache goes to a "temp" folder under the storage base path.
        WebSettingsHelper.setAppCachePath(webView, StoragePaths.getBasePath()
                + File.separator + "temp");
        // Each bridge object is created once and reused, and is exposed to page scripts under the
        // name passed with it. Any exception here is swallowed, which can leave the page with
        // fewer bridges.
        try {
            WebSettingsHelper.setDatabaseEnabled(webView, true);
            if (hzinsJsInterface == null) {
                hzinsJsInterface = new HzinsWebviewAndJsMutual(this);
            }
            webView.addJavascriptInterface(hzinsJsInterface, "hzins");
            if (readerJsInterface == null) {
                readerJsInterface = new ReaderJsInterface(this);
            }
            webView.addJavascriptInterface(readerJsInterface, "reader");
            if (downloadJsInterface == null) {
                downloadJsInterface = new DownloadGameJsInterface(this);
            }
            webView.addJavascriptInterface(downloadJsInterface, "download");
        } catch (Exception e) {

        }

        webView.setWebChromeClientCompat(new FileChooserClient());

        webView.setWebViewClientCompat(new WebViewClientCallback() {

            @Override
            public boolean isEnabled(BaseCompatWebView view) {
                return e.e.j.n.a();
            }

            @Override
            public void onPageStarted(BaseCompatWebView view, String url, Bitmap favicon) {
                // Every page start shows the loading overlay, and onPageFinished hides it again.
                showLoading();
                if (webView != null) {
                    webView.onLoadStarted();
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(BaseCompatWebView view, String url) {
                // URLs the external link helper accepts stop loading here. All others are
                // rewritten by StyleUtils and passed to NdActionHandler, whose result decides
                // whether the view loads them. The interceptor passed here always answers false.
                if (ExternalLinkHelper.handleUrl(ShowInfoXBBrowserActivity.this, url)) {
                    return true;
                }
                url = StyleUtils.processUrl(url);
                return NdActionHandler
                        .with(
                                ShowInfoXBBrowserActivity.this)
                        .executeUrl(
                                null,
                                url,
                                new NdAction.WebUrlInterceptor() {
                                    @Override
                                    public boolean shouldOverride(WebView view,
                                                                       String url) {

                                        return false;
                                    }
                                },
                                null,
                                false);
            }


            @Override
            public void onPageFinished(BaseCompatWebView view, String url) {
                if (webView != null) {
                    hideLoading();
                    updateTitle();
                    hideLoading();
                    if (clearHistoryPending) {
                        webView.clearHistory();
                        clearHistoryPending = false;
                    }
                    webView.onLoadFinished();
                }
            }


        });

        try {
            if (lastUrl != null) {
                // A start page under the session base URL loads with pull to refresh off; the back
                // handler turns it back on.
                if (lastUrl.startsWith(SessionManager.getBaseUrl())) {
                    xwebview.setRefreshEnable(false);

                }
                webView.loadUrl(lastUrl);
            }
        } catch (Exception e) {
            // If loading the start URL throws, the web view is hidden rather than left showing.
            webView.setVisibility(View.GONE);
        }

        // The search button appears only when the page was opened from the shop.
        if (fromBookShop) {
            navigationBar.setRightVisible(true);
            navigationBar.setUpRightView(null, "", getResources().getDrawable(R.drawable.btn_shop_search_selector), rightClickListener);
        } else {
            navigationBar.setRightVisible(false);
        }

    }

    /**
     * A prefix match on the bundled error page, so the same page with a query or fragment still
     * matches. Null or empty gives false.
     */
    protected boolean isNetErrorUrl(String url) {
        return (TextUtils.isEmpty(url) != true && url
                .startsWith("file:///android_asset/NetConnectError.htm"));
    }

    /**
     * An error page counts as the start of history when getHistoryUrl(2) returns null or returns
     * the initial URL. Any URL that is not the error page gives false.
     */
    protected boolean isErrorPage(String url) {
        // 是否是异常页面
        if (isNetErrorUrl(url)) {
            String lastUrl = webView.getHistoryUrl(2);
            if (lastUrl == null) {
                return true;
            } else if (initialUrl.equals(lastUrl)) {
                return true;
            }

        }
        return false;
    }

    public void notifyPayState(String state) {
        if (webView != null) {
            // state is placed into the script call as written. For example, "1" becomes
            // payState(1), so a string value must already carry its quotes.
            webView.loadUrl("javascript:payState(" + state + ")");
        }
    }

    public void reloadPage() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Animates over the given float range, which the listener scales to drawable levels. reverse
     * plays the range from its end value back to its start.
     */
    public void startRotateAnimation(RotateDrawable rotateDrawable,
                                     long duration, boolean reverse, float... range) {
        ValueAnimator animator = ValueAnimator.ofFloat(range).setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new RotateDrawableListener(rotateDrawable));
        if (reverse) {
            animator.reverse();
        } else {
            animator.start();
        }
    }

    class RotateDrawableListener implements ValueAnimator.AnimatorUpdateListener {

        /**
         * 10000 is the top of the Drawable level range, so an animated value of 0.5 sets level
         * 5000.
         */
        private static final float FULL_LEVEL = 10000f;
        WeakReference<RotateDrawable> drawableRef;

        public RotateDrawableListener(RotateDrawable drawable) {
            this.drawableRef = new WeakReference<RotateDrawable>(drawable);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            RotateDrawable d = drawableRef.get();
            if (d != null) {
                d.setLevel((int) (((Float) animation.getAnimatedValue())
                        .floatValue() * FULL_LEVEL));
            }
        }
    }

    /**
     * Starts the image chooser and then stores both callbacks; FileChooserClient always passes
     * exactly one of them as non-null. A second request made before a result arrives replaces the
     * stored callbacks.
     */
    protected final void openFileChooser(WebValueCallback<Uri> fileChooserCallback, WebValueCallback<Uri[]> fileChooserCallbacks) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(Intent.createChooser(pickIntent, getString(R.string.user_choose_pic)), TYPE_PICK_IMAGE);

        this.filePathCallback = fileChooserCallback;
        this.filePathCallbacks = fileChooserCallbacks;
    }


    /**
     * The three single-Uri chooser variants ignore the mime type and capture arguments and always
     * open the image picker.
     */
    public class FileChooserClient implements WebChromeCallback {
        @Override
        public void onReceivedTitle(BaseCompatWebView view, String title) {
            updateTitle();
        }


        @Override
        public void onProgressChanged(BaseCompatWebView view, int newProgress) {

        }

        @Override
        public void onFileChooserWithType(WebValueCallback<Uri> filePathCallback, String fileMimeType) {
            openFileChooser(filePathCallback, null);
        }

        @Override
        public void onFileChooserWithCapture(WebValueCallback<Uri> filePathCallback, String accept, String capture) {
            openFileChooser(filePathCallback, null);
        }

        @Override
        public void onFileChooser(WebValueCallback<Uri> filePathCallback) {
            openFileChooser(filePathCallback, null);
        }

        @Override
        public void onJsAlert(BaseCompatWebView view, String weixinPayUrl, String message) {
            // Alerts whose URL ends with either comment-posting action also clear the back history
            // before the message is shown as a toast.
            if (weixinPayUrl.endsWith("NewResComment.ashx?action=postquestion") || weixinPayUrl.endsWith("action=postrewardcomment")) {
                webView.clearHistory();
            }
            Toast.makeText(ShowInfoXBBrowserActivity.this, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean onShowFileChooser(BaseCompatWebView view, WebValueCallback<Uri[]> filePathCallback) {
            openFileChooser(null, filePathCallback);
            return true;
        }
    }

    /**
     * Looks up the file path in the image's DATA column and returns a file Uri when that path is
     * an existing file. Otherwise it returns the incoming Uri. A null cursor shows a toast and
     * returns null, and an exception is printed and leaves the Uri unchanged.
     */
    private Uri resolveImageUri(Uri uri) {
        try {
            Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor == null) {
                Toast.makeText(ShowInfoXBBrowserActivity.this, R.string.user_choose_pic_fail, Toast.LENGTH_SHORT).show();
                return null;
            }else{
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String path = cursor.getString(column_index);
                File file = new File(path);
                if (file.isFile()) {
                    uri = Uri.fromFile(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * The back view is shown only while the web view has back history.
     */
    protected void updateBackButton() {
        if (backView != null) {
            if (webView != null && webView.canGoBack()) {
                backView.setVisibility(View.VISIBLE);
            } else {
                backView.setVisibility(View.GONE);
            }
        }
    }

    public void showLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Empty titles and titles containing '#' leave the current bar title unchanged. Any other
     * title is localized before it is shown.
     */
    protected void updateTitle() {
        if (webView != null) {
            String webTitle = webView.getTitle();
            if (!TextUtils.isEmpty(webTitle)) {
                if (webTitle.contains("#")) {
                    return;
                }
                if (navigationBar != null) {
                    navigationBar.setTitle(LocaleHelper.localize(webTitle));
                }
            }
        }
    }

    @Override
    public ViewKind getActivityType() {
        return ViewKind.info_browser;
    }

    /**
     * Each pending callback is answered exactly once and then nulled. A cancelled or failed pick
     * answers null, which releases the page's chooser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == TYPE_PICK_IMAGE) {
            // A cancelled pick or a result without data becomes null before it is resolved.
            Uri uri = (data != null && resultCode == Activity.RESULT_OK) ? data.getData() : null;
            uri = resolveImageUri(uri);
            if (uri != null) {
                if (this.filePathCallback != null) {
                    this.filePathCallback.onReceiveValue(uri);
                    this.filePathCallback = null;
                }
                if (this.filePathCallbacks != null) {
                    this.filePathCallbacks.onReceiveValue(new Uri[]{uri});
                    this.filePathCallbacks = null;
                }
            } else {
                if (this.filePathCallback != null) {
                    this.filePathCallback.onReceiveValue(null);
                    this.filePathCallback = null;
                }
                if (this.filePathCallbacks != null) {
                    this.filePathCallbacks.onReceiveValue(null);
                    this.filePathCallbacks = null;
                }
            }
        } else if (requestCode == TYPE_CAPTURE_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                if (this.filePathCallback != null) {
                    this.filePathCallback.onReceiveValue(pendingPhotoUri);
                    this.filePathCallback = null;
                }
                if (this.filePathCallbacks != null) {
                    this.filePathCallbacks.onReceiveValue(new Uri[]{pendingPhotoUri});
                    this.filePathCallbacks = null;
                }
            } else {
                if (this.filePathCallback != null) {
                    this.filePathCallback.onReceiveValue(null);
                    this.filePathCallback = null;
                }
                if (this.filePathCallbacks != null) {
                    this.filePathCallbacks.onReceiveValue(null);
                    this.filePathCallbacks = null;
                }
            }
        }

        // Request code 10 reloads the rebuilt original URL, but only when a session is logged in.
        // It does not return, so handling continues below.
        if (requestCode == 10) {
            if (SessionManager.isLoggedIn()) {
                try {
                    if (webView != null) {
                        webView.loadUrl(UrlUtils.rebuildUrl(webView.getOriginalUrl()));
                    }
                } catch (Exception e) {
                    Logger.d(e);
                }
            }
        }
        // Codes 666 and 555 with RESULT_OK reload the page and return without calling super. All
        // other cases reach super.
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            if (webView != null) {
                webView.reload();
            }
            return;
        }
        if (requestCode == 555 && resultCode == Activity.RESULT_OK) {
            if (webView != null) {
                webView.reload();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flags are read from extras before super.onCreate runs.
        this.extras = getIntent().getExtras();
        if (extras != null) {
            slideToExit = extras.getBoolean("slide_to_exit", true);
            refreshEnabled = extras.getBoolean(
                    "layout_to_refresh_enable", true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x_shop_layout);
        fromBookShop = getIntent().getBooleanExtra("from_book_shop", false);
        fromBookShelf = getIntent().getBooleanExtra("from_book_shelf", false);
        // Saved state takes precedence over the intent for the URL and both flags, so a recreated
        // activity reopens the page it last showed.
        if (savedInstanceState != null) {
            this.lastUrl = savedInstanceState.getString("last_url");
            canCopy = savedInstanceState.getBoolean("cancopy", false);
            needAppendSessionId = savedInstanceState
                    .getBoolean("need_to_append_sessionid", true);
        } else {
            this.lastUrl = getIntent().getStringExtra("code_visit_url");
            canCopy = getIntent().getBooleanExtra("cancopy", false);
            needAppendSessionId = getIntent()
                    .getBooleanExtra("need_to_append_sessionid", true);
        }
        // The marker is matched without regard to case and only logs an analytics event.
        if (lastUrl != null && lastUrl.toLowerCase().contains("readeract")) {
            Analytics.getInstance().onEvent(ShowInfoXBBrowserActivity.this, "party_activity", null);
        }
        try {
            initView();
        } catch (Throwable e) {
            Logger.d(e);
            finish();
            return;
        }
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        // navigationBar has to be assigned before this call, since setupWebView uses it.
        setupWebView();
        navigationBar.setUpLeftListener(leftClickListener);
        // Assigned after setupWebView has started loading lastUrl, so back handling compares
        // against the URL the page opened with.
        initialUrl = lastUrl;
        updateTitle();
    }

    /**
     * Releases the bridges, drops queued handler messages so that no delayed close runs, releases
     * and destroys the view, calls super, and cancels the session task last.
     */
    @Override
    protected void onDestroy() {

        if (hzinsJsInterface != null) {
            hzinsJsInterface.release();
        }
        if (downloadJsInterface != null) {
            downloadJsInterface.release();
        }
        if (readerJsInterface != null) {
            readerJsInterface.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        try {
            if (webView != null) {
                webView.getController().release();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        WebViewUtils.destroyWebViewSafely(webView);
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (loadTask != null && loadTask.isCancelled() == false) {
            loadTask.cancel(true);
        }
    }

    @Override
    public boolean onFlingExitExcute() {
        // The fling exit is allowed only when slideToExit is true; otherwise it is refused with
        // false.
        if (slideToExit) {
            return super.onFlingExitExcute();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the navigation bar's back action when the page was opened from search or the
        // shop, or whenever a web view exists. The delete key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && (getIntent().getBooleanExtra("code_text_search", false) || getIntent().getBooleanExtra("from_book_shop", false))) {
            navigationBar.performBackClick();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && webView != null) {
            navigationBar.performBackClick();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DEL) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // 返回键交给 onKeyDown 处理
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);

        // A new URL loads in the existing view. Without one, a changed identifier stores a fresh
        // snapshot and sets needRefresh, so the next onResume still refreshes.
        String originUrl = getIntent().getStringExtra("code_visit_url");
        if (!TextUtils.isEmpty(originUrl)) {
            if (webView != null) {
                webView.loadUrl(originUrl);
            }
        } else if (shouldRefresh()) {
            this.sessionBaseUrl = AppHelper.getCachedDeviceIdentifier();
            needRefresh = true;
        }

    }

    @Override
    protected void onPause() {
        try {
            if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
        // The snapshot is taken at every pause, so shouldRefresh in onResume detects an identifier
        // that changed while the page was in the background.
        sessionBaseUrl = AppHelper.getCachedDeviceIdentifier();
    }

    @Override
    protected void onResume() {
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
        super.onResume();
        // needRefresh is cleared before refreshing. An empty current URL falls back to a plain
        // reload without the session task.
        if (shouldRefresh()) {
            if (webView != null) {
                needRefresh = false;
                String currentUrl = webView.getUrl();
                if (!TextUtils.isEmpty(currentUrl)) {
                    refreshSession(currentUrl);
                } else {
                    webView.reload();
                }
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the URL currently showing, falling back to lastUrl before a view exists, so
        // recreation reopens that page.
        outState.putString(
                "last_url",
                webView != null ? webView.getUrl()
                        : lastUrl);
        outState.putBoolean("cancopy", canCopy);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reloads the current page when the title view is tapped.
     */
    protected View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (webView != null) {
                webView.reload();
            }
        }
    };
}
