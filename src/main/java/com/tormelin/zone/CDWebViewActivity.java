/*
 * Shows one web page in a CDWebView under a native navigation bar, with pull-to-refresh, a
 * progress overlay and a bundled offline error page. onCreate takes the URL and flags from saved
 * state or the launching intent, appends user parameters, wires the views and clients in initView,
 * and then loads the page. Every page load, reload and javascript: call goes through
 * loadUrlIfActive, which skips the load once the activity is finishing, destroyed or changing
 * configuration. Link clicks pass through shouldOverrideUrlLoading, and JS-bridge calls reach
 * jsBridgeListener. Activity results answer pending file-chooser callbacks, reload after login or
 * binding, or report a recharge back to the page.
 */
package com.tormelin.zone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.tormelin.ApplicationInit;
import com.tormelin.ViewKind;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.advertise.AdCacheManager;
import com.tormelin.advertise.AdPreloader;
import com.tormelin.advertise.AdRequestHelper;
import com.tormelin.advertise.AdResultHandler;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.analytics.AnalyticsHelper;
import com.tormelin.analytics.AnalyticsManager;
import com.tormelin.changdulib.AppConfig;
import com.tormelin.changdulib.PrefKeys;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.ExternalLinkHelper;
import com.tormelin.common.UrlUtils;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.widget.swiperefresh.SwipeRefreshLayout;
import com.tormelin.component.webviewcache.CDWebView;
import com.tormelin.component.webviewcache.CDWebViewJsBridgeListener;
import com.tormelin.frameutil.BundleUtils;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.mainutil.ActivityTracker;
import com.tormelin.mainutil.UserInfoRefresher;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.ChangduShareApi;
import com.tormelin.share.ShareApiFactory;
import com.tormelin.share.ShareCallback;
import com.tormelin.storage.AppStorage;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.util.AppHelper;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.ralmetix.business.PayBusinessFixer;
import com.ralmetix.util.SslErrorPolicy;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CDWebViewActivity extends BaseActivity {

    /**
     * Intent extra holding the page URL; start() fills it, and onCreate and onNewIntent read it.
     */
    public static final String EXTRA_VISIT_URL = "code_visit_url";
    public static final String EXTRA_CODE_WEB_EMBED = "code_web_embed"; // 是否是嵌套的webview
    public static final String EXTRA_LAYOUT_TO_REFRESH_ENABLE = "layout_to_refresh_enable"; // 允许外层进行下拉刷新
    public static final String EXTRA_SLIDE_TO_EXIT = "slide_to_exit"; // 允许滑动退出
    /**
     * Bundle key under which onSaveInstanceState stores the current URL for onCreate to restore.
     */
    public static final String EXTRA_LAST_URL = "last_url";
    /**
     * Extra and bundle key for needAddUserParams; start() writes the same string as a literal and
     * always sets it to false.
     */
    public static final String EXTRA_NEED_ADD_USER_PARA = "need_add_user_para";


    private ViewGroup rootContentFrame;
    private SwipeRefreshLayout swipeRefreshLayout;
    @Nullable
    private CDWebView cdWebView;
    private ViewGroup progressFrame;
    private NavigationBar navigationBar;
    /**
     * URL that refresh, reload, login and nav-bar taps load again; onCreate and onNewIntent
     * replace a null value with "", so it is never null after them.
     */
    private String lastUrl = "";

    /**
     * Pending chooser callback taking a single URI; openFileChooser stores it and onActivityResult
     * answers it once and then clears it.
     */
    public ValueCallback<Uri> filePathCallback;
    /**
     * Pending chooser callback taking a URI array, filled from onShowFileChooser and answered in
     * onActivityResult like the single-URI one.
     */
    public ValueCallback<Uri[]> filePathsCallback;
    private Uri cameraImageUri;

    /**
     * When true, appendUserParams merges NetWriter's parameters and the bar heights into the URL;
     * pages opened through start() skip this.
     */
    protected boolean needAddUserParams = true;

    /**
     * Set from EXTRA_CODE_WEB_EMBED; hides the bar's left and right views, and on a render-process
     * crash it drops the WebView instead of finishing.
     */
    public boolean embedMode = false;
    protected boolean layoutRefreshEnabled = false;
    protected boolean slideToExitEnabled = true;

    /**
     * Read from the URL's loadtimeposition query parameter in onCreate and passed to
     * reportTimingOnCreate on every resume; stays 0 when the parameter is missing or not a number.
     */
    protected long loadTimePosition = 0;

    /**
     * Set by onNewIntent so that the next onResume loads the new lastUrl.
     */
    private boolean needReload = false;
    /**
     * User id taken in onPause; if a different non-empty id is current at resume, the page
     * reloads.
     */
    private String lastUserId = null;
    private boolean loadError = false;   //标记是否发生加载错误
    /**
     * Set once a result for request code 99 arrives; onDestroy then runs PayBusinessFixer.
     */
    private boolean rechargeDone;

    /**
     * onJsAlert compares the alerting page URL's end with this and the next suffix to decide
     * whether to clear history.
     */
    public static final String POST_QUESTION_URL_SUFFIX = "NewResComment.ashx?action=postquestion"; // 提问
    public static final String POST_REWARD_COMMENT_SUFFIX = "action=postrewardcomment"; // 回复评论

    /**
     * Asset file loaded by showErrorPage; the placeholders below are literal markers inside it
     * that are replaced with localized strings.
     */
    private static String NET_ERROR_PAGE = "NetConnectError.html";
    /**
     * Base URL for the error page, so relative references inside it resolve against the app's
     * assets.
     */
    private static String ASSET_BASE_URL = "file:///android_asset/";
    private static String TITLE_PLACEHOLDER = "${title}";
    private static String APP_NAME_PLACEHOLDER = "${app_name}";
    private static String NET_ERROR_PLACEHOLDER = "${net_error}";
    private static String CHECK_NET_PLACEHOLDER = "${check_net}";
    private static String RETRY_PLACEHOLDER = "${retry}";

    /**
     * Request code for the login flow; a RESULT_OK under it reloads lastUrl.
     */
    public static final int REQUEST_CODE_LOGIN = 666;

    public static final int REQUEST_CODE_BIND = 555;

    /**
     * AppStorage keys read in initView: the cache switch, the cache size in bytes and a JSON array
     * of URLs for the cache blacklist.
     */
    public static final String ENABLE_WEB_CACHE_KEY = "KEY_ENABLE_WEB_CACHE";
    public static final String WEB_CACHE_SIZE_KEY = "KEY_WEB_CACHE_SIZE";
    public static final String WEB_BLACK_LIST_KEY = "KEY_WEB_BLACK_LIST";

    /**
     * Request code used by openFileChooser; onActivityResult routes it to resolveImageUri and the
     * pending callbacks.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 10000;
    private static final int REQUEST_CODE_CAMERA = 0x02;


    private Uri resolveImageUri(Uri data) {
        Uri uri = data;
        //转换为file://开头的uri
        try {
            Cursor cursor = managedQuery(data,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // A null cursor is reported to the user and yields null, so the chooser callbacks
            // receive null.
            if (cursor == null) {
                ToastUtil.showToastRes(R.string.user_choose_pic_fail);
                return null;
            }

            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            File checkFile = new File(path);
            if (checkFile.isFile()) {
                uri = Uri.fromFile(checkFile);
            }
        } catch (Exception e) {
        }
        return uri;
    }

    /**
     * Returns "" for a null URL. Otherwise, when needAddUserParams is set, CDWebView.parseHtmlUrl
     * merges NetWriter's linked parameters into the URL, after the status-bar height (notchscreen)
     * and navigation-bar height (naviBarHeight) have been added to them.
     */
    private String appendUserParams(String url) {
        if (url == null) {
            return "";
        }

        if (needAddUserParams) {
            LinkedHashMap<String, Object> params = NetWriter.splitParametersLinked();
            // The two height entries are added only when NetWriter returns a map; a null map is
            // still passed on to parseHtmlUrl.
            if (params != null) {
                params.put("notchscreen", SmartBarUtils.getStatusBarHeight(getActivity()));
                params.put("naviBarHeight", SmartBarUtils.getNavigationBarHeight(getActivity()));
            }
            url = CDWebView.parseHtmlUrl(url, params);
        }

        return url;
    }

    /**
     * Calls the page function named by the request's jsfunctionname field with the given params
     * and token; nothing runs when that field is missing or empty or the activity is no longer
     * usable.
     */
    private void runJsCallback(JSONObject jsRequestParamJson, String params, String token) {
        if (isActivityInvalid()) {
            return;
        }
        String jsfunctionname = jsRequestParamJson.optString("jsfunctionname", "");
        if (TextUtils.isEmpty(jsfunctionname)) {
            return;
        }
        if (isActivityInvalid()) {
            return;
        }
        if (null != cdWebView) {
            cdWebView.runJavaScript(jsfunctionname, params, token);
        }
    }

    /**
     * Handles page alerts, titles and file-input requests for the WebView.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts are shown as toasts, not dialogs; nothing is shown once the activity is no
            // longer usable or the WebView was dropped.
            if (!isActivityInvalid() && cdWebView != null) {
                // After a question or reward-comment post alerts, history is cleared, so Back can
                // no longer step to the earlier pages.
                if (url.endsWith(POST_QUESTION_URL_SUFFIX) || url.endsWith(POST_REWARD_COMMENT_SUFFIX)) {
                    cdWebView.clearHistory();
                }
                ToastUtil.showToast(message);
            }
            // The alert is always confirmed and true returned, even when nothing was shown, so the
            // page's alert call returns and the WebView shows no dialog of its own.
            result.confirm();
            return true;

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            updateTitle(title);
        }

        // Returning true makes the WebView wait for filePathCallback, which onActivityResult must
        // answer with a value or null before the page can pick a file again.
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            CDWebViewActivity.this.openFileChooser(null, filePathCallback);
            return true;
        }
    };

    /**
     * Drives the progress overlay, error handling and URL routing for the WebView.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            if (isActivityInvalid()) {
                return;
            }
            // A finished load ends both the pull-to-refresh spinner and the progress overlay, and
            // the title is taken from the page itself.
            swipeRefreshLayout.setRefreshing(false);
            setProgressVisible(false);
            updateTitle(view.getTitle());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // loadError lets canExitOnBack finish the activity at once, since history behind the
            // error page is not useful; the next loadUrlIfActive clears it.
            loadError = true;
            setProgressVisible(false);
            AnalyticsHelper.reportWebError(failingUrl, errorCode, description);

            // Replaces the failed page with the bundled error page; lastUrl is left as it was, so
            // a refresh retries the real URL.
            showErrorPage();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (SslErrorPolicy.canIgnoreSslError()) {
                if (null != handler) {
                    handler.proceed();
                }
            } else {
                if (null != handler) {
                    handler.cancel();
                }
            }
        }

        /*** 当网页进入Crash的时候，同时释放Webview内部所有占用资源*/
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Returning true tells the system the crash is handled. An embedded page nulls
            // cdWebView so later calls skip it through their null checks; a stand-alone page
            // simply finishes.
            if (embedMode) {
                setProgressVisible(false);

                destroyWebView();
                cdWebView = null;
            } else {
                finish();
            }

            return true;
        }

        // Order matters here: empty URLs load normally, ExternalLinkHelper gets the first chance,
        // then two fixed ndaction commands, and the rest goes to NdActionExecutor, whose listener
        // handles what it dispatches back.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            if (ExternalLinkHelper.handleUrl(CDWebViewActivity.this, url)) {
                return true;
            }
            // The user-info command is matched without regard to case, the reload command only
            // exactly.
            if (url.equalsIgnoreCase("ndaction:refreshUserInfo()")) {
                UserInfoRefresher.refresh();
                return true;
            }
            if (url.equals("ndaction:reload")) {
                reloadData();
                return true;
            }

            return NdActionExecutor.forActivity(CDWebViewActivity.this).execute(view, url, new NdActionBinder.Listener() {
                @Override
                public boolean onDispatched(WebView view, String url) {
                    Intent intent = null;
                    try {
                        if (url.startsWith("android-app://")) {
                            intent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME);
                        } else if (url.startsWith("intent://") || url.startsWith("market://")) {
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        }

                        if (url.startsWith("pinduoduo://")) {// 对拼多多链接单独处理
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        }
                    } catch (URISyntaxException e) {
                    }

                    // An intent without a scheme is not started; startActivityIfNeeded with -1
                    // asks for no result, and any exception falls back to loading the URL.
                    if (intent != null && !TextUtils.isEmpty(intent.getScheme())) {
                        ExternalLinkHelper.fromPage(intent);
                        try {
                            if (startActivityIfNeeded(intent, -1)) {
                                return true;
                            }
                        } catch (Exception e) {
                        }
                    }


                    if (isActivityInvalid() || TextUtils.isEmpty(url)) {
                        return false;
                    }

                    // Loads the URL through this activity's own guard and returns false.
                    loadUrlIfActive(url);
                    return false;
                }
            }, null);
        }
    };

    /**
     * Reads the error page asset and fills its title, app name, error, hint and retry placeholders
     * with localized strings; if the asset cannot be read or is empty, nothing is loaded and the
     * WebView keeps its own error display.
     */
    private void showErrorPage() {
        if (isActivityInvalid()) {
            return;
        }
        String errorContent = "";
        InputStream inputStream = null;
        try {
            inputStream = ApplicationInit.app.getAssets().open(NET_ERROR_PAGE);
            errorContent = com.tormelin.changdulib.util.IoUtils.readText(inputStream);
        } catch (Throwable e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (TextUtils.isEmpty(errorContent)) {
            return;
        }
        errorContent = errorContent.replace(TITLE_PLACEHOLDER, ApplicationInit.app.getString(R.string.error_title))
                .replace(APP_NAME_PLACEHOLDER, ApplicationInit.app.getString(R.string.my_app_name))
                .replace(NET_ERROR_PLACEHOLDER, (ResourceUtil.getBoolean(R.bool.typeset_chinese) ? "" : " ") + ApplicationInit.app.getString(R.string.net_connect_error))
                .replace(CHECK_NET_PLACEHOLDER, ApplicationInit.app.getString(R.string.net_connect_hint))
                .replace(RETRY_PLACEHOLDER, ApplicationInit.app.getString(R.string.retry_net));
        if (!isActivityInvalid() && cdWebView != null) {
            // The page is loaded as data with the asset base URL; the JSHookAop call that follows
            // gets the same arguments.
            cdWebView.loadDataWithBaseURL(ASSET_BASE_URL, errorContent, "text/html", "UTF-8", null);
            JSHookAop.loadDataWithBaseURL(cdWebView, ASSET_BASE_URL, errorContent, "text/html", "UTF-8", null);
        }
    }

    /**
     * Reloads when needReload is set or the user changed since onPause; for example, pausing as
     * user A and resuming as user B returns true. A null or empty lastUserId skips the user check.
     */
    private boolean shouldReloadOnResume() {
        boolean userChanged = !TextUtils.isEmpty(lastUserId) && !lastUserId.equals(DimenUtil.getCurrentUserId());
        return userChanged || needReload;
    }

    /**
     * Asks AdPreloader for the ads of the request's sceneId and hands any returned ads to
     * AdRequestHelper; a sceneId that cannot be read as an int leaves -1, and then nothing is
     * requested.
     */
    private void preloadAd(JSONObject jsRequestParamJson) {
        if (AppConfig.getInstance().isDebug()) {
            ToastUtil.log("预加载广告:  jsRequestParamJson :" + jsRequestParamJson);
        }
        Object jsbResult = null;
        try {
            jsbResult = jsRequestParamJson.get("sceneId");
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        int sceneId = -1;
        // An Integer is used directly and a numeric String is parsed, so 12 and "12" both give 12.
        // Other types reach the cast, which throws for a Long, Double or missing value; the
        // exception is caught and the id stays -1.
        if (jsbResult instanceof Integer) {
            sceneId = (int) jsbResult;
        } else if (jsbResult instanceof String) {
            try {
                sceneId = Integer.parseInt((String) jsbResult);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                sceneId = (int) jsbResult;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (sceneId != -1) {
            if (AppConfig.getInstance().isDebug()) {
                ToastUtil.log("预加载广告:  sceneId:" + sceneId);
            }
            final int finalScenId = sceneId;
            AdPreloader.preload(sceneId, new AdPreloader.Listener() {
                @Override
                public void onNewData(List<AdRequestHelper.AdRequest> advertises) {
                    // Results that arrive after the activity has gone, or that are null or empty,
                    // are dropped.
                    if (isActivityInvalid()) return;
                    if (advertises == null || advertises.size() <= 0) {
                        return;
                    }
                    if (AppConfig.getInstance().isDebug()) {
                        ToastUtil.log("预加载广告:  advertises :" + JSON.toJSONString(advertises));
                    }

                    AdRequestHelper.preloadAds(advertises, finalScenId);
                }

                @Override
                public void onError(int t, ProtocolData.Response_40037 resp) {
                    // Here this is the preloader listener, not the activity.
                    AdResultHandler.handleError(this, t, resp);
                }
            });
        }
    }

    /**
     * Removes the cached ad whose adId the page sends; optString yields "" for a missing id, which
     * is ignored.
     */
    private void unloadAd(JSONObject jsRequestParamJson) {
        String adId = null;
        try {
            adId = jsRequestParamJson.optString("adId");
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        if (!TextUtils.isEmpty(adId)) {
            AdCacheManager.unload(adId);
        }
    }

    /**
     * Receives the page's JS-bridge calls and maps them onto native actions;
     * onReceiveJsBridgeRequest always returns null.
     */
    private CDWebViewJsBridgeListener jsBridgeListener = new CDWebViewJsBridgeListener() {

        @Override
        public @Nullable HashMap<String, Object> onReceiveJsBridgeRequest(@NonNull String jsRequestName, @NonNull JSONObject jsRequestParamJson) {
            // Only these three request names are handled; any other name is ignored.
            switch (jsRequestName) {
                case "facebookAuthorize":
                    authorizeFacebook(jsRequestParamJson);
                    break;
                case "ad_preloadBySceneId":
                    preloadAd(jsRequestParamJson);
                    break;
                case "ad_unloadById":
                    unloadAd(jsRequestParamJson);
                    break;
                default:
                    break;
            }
            return null;
        }

        @Override
        public void firebaseDataReport(@NonNull String eventName, @NonNull Map<String, ?> properties) {
            // Event properties are converted to a Bundle before being passed to AnalyticsManager;
            // a null map sends nothing.
            if (properties != null) {
                Bundle bundle = BundleUtils.fromMap(properties);
                AnalyticsManager.getInstance().onEvent(CDWebViewActivity.this, eventName, bundle);
            }
        }

        @Override
        public void ndAction(@NonNull JSONObject jsRequestParamJson, @NonNull String url) {
            executeNdAction(url);
        }

        @Override
        public void closePage() {
            finish();
        }


        @Override
        public boolean nativeTitleBarVisible(boolean show) {
            // Once the activity is no longer usable the bar is left unchanged, and true is still
            // returned.
            if (isActivityInvalid()) {
                return true;
            }
            navigationBar.setVisibility(show ? View.VISIBLE : View.GONE);
            // Hiding the bar removes the content's top margin, so the page moves up into the space
            // the bar used.
            setTitleBarTopMargin(!show);
            return true;
        }

        @Override
        public void disableNativePullToRefresh() {
            swipeRefreshLayout.setEnabled(false);
        }

        @Override
        public void enableNativePullToRefresh() {
            swipeRefreshLayout.setEnabled(true);
        }

        @Override
        public void showBookDetail(@NonNull JSONObject paramsJson, @NonNull String bookId) {
            executeNdAction(AppHelper.buildReadByteAction(0, bookId));
        }

        @Override
        public void openWebView(@NonNull JSONObject paramsJson, @NonNull String url) {
            // Opens the URL in a new activity of this class through start(), so no user parameters
            // are appended.
            start(CDWebViewActivity.this, url);
        }

        /** The book read online from its chapter list (117), at the chapter asked for (the first when none is). */
        @Override
        public void readBook(@NonNull JSONObject paramsJson, @NonNull String bookId, int chapterIndex, int pageIndex) {
            NetWriter writer = new NetWriter();
            writer.append("BookId", bookId);
            // A negative chapterIndex is clamped to 0; for example, -1 gives ",0)" and 3 gives
            // ",3)" at the end of the action string.
            executeNdAction(NdAction.PREFIX + NdAction.READ_ONLINE + "(" + writer.url(117) + "," + Math.max(chapterIndex, 0) + ")");
        }

        @Override
        public void showBookList(@NonNull JSONObject paramsJson, @NonNull String channel, @NonNull String title, @NonNull String id, @NonNull String type, boolean isVipArea) {
            StyleActivity.startBookList(CDWebViewActivity.this, channel, title, id, type, isVipArea);
        }

        @Override
        public void showVipPayView(@NonNull JSONObject paramsJson, int selectIndex) {
            // selectIndex is passed unchanged in the action's selectindex argument.
            executeNdAction(NdAction.PREFIX + NdAction.SHOW_VIP_PAY_VIEW + "(selectindex=" + selectIndex + ")");
        }
    };

    /**
     * Removes the two interfaces under the same names that addJsInterfaces used; a null WebView
     * throws inside the try, and the exception is caught.
     */
    private void removeJsInterfaces() {
        try {
            cdWebView.removeJavascriptInterface("hzins");
            cdWebView.removeJavascriptInterface("reader");
        } catch (Exception e) {
        }
    }

    /**
     * Objects bound into the page as "hzins" and "reader"; onDestroy calls release on each before
     * the interfaces are removed.
     */
    private HzinsWebviewAndJsMutual jsMutual = null;
    private ReaderJsInterface readerJsInterface = null;

    private void addJsInterfaces() {
        try {
            jsMutual = new HzinsWebviewAndJsMutual(this);
            cdWebView.addJavascriptInterface(jsMutual, "hzins");

            readerJsInterface = new ReaderJsInterface(this);
            cdWebView.addJavascriptInterface(readerJsInterface, "reader");
        } catch (Exception e) {
        }
    }

    /**
     * Sets the content's top margin to the navigation-bar height when the bar shows and to 0 when
     * it is hidden; the layout params must be FrameLayout ones or the cast throws.
     */
    private void setTitleBarTopMargin(boolean hide) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootContentFrame.getLayoutParams();
        layoutParams.topMargin = hide ? 0 : SmartBarUtils.getNavigationBarHeight(this);
        rootContentFrame.setLayoutParams(layoutParams);
    }

    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressFrame.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, so the overlay keeps its layout space between loads.
            progressFrame.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds the views, applies the layout mode and cache settings, and attaches the clients and
     * bridge. It must run after setContentView and before any load, since the clients and JS
     * interfaces have to be attached before a page starts.
     */
    private void initView() {
        rootContentFrame = findViewById(R.id.rootContentFrame);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        cdWebView = findViewById(R.id.cdWebView);
        progressFrame = findViewById(R.id.progressFrame);
        navigationBar = findViewById(R.id.navigationBar);

        setTitleBarTopMargin(false);

        swipeRefreshLayout.setEnabled(layoutRefreshEnabled);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isActivityInvalid() || TextUtils.isEmpty(lastUrl)) {
                    return;
                }
                // The spinner is stopped at once, and the progress overlay shown by
                // loadUrlIfActive marks the reload instead.
                swipeRefreshLayout.setRefreshing(false);
                loadUrlIfActive(lastUrl);
            }
        });

        navigationBar.setUpLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActivityInvalid()) {
                    return;
                }
                setProgressVisible(false);
                int id = v.getId();
                // Only the back and right views finish the activity; other views under this
                // listener only hide the progress overlay.
                if (id == R.id.common_back || id == R.id.right_view) {
                    finish();
                }
            }
        });
        navigationBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the bar itself reloads lastUrl.
                loadUrlIfActive(lastUrl);
            }
        });

        if (embedMode) {
            navigationBar.setBarOpaque(1f, false);
            navigationBar.setRightVisible(false);
            navigationBar.setRightVisibility(View.GONE);
            navigationBar.setLeftVisible(false);
        } else {
            navigationBar.setBarOpaque(1f, false);
            navigationBar.setRightVisible(false);
        }

        // The custom cache is off unless the stored flag is set; with it on, a stored size of 0 or
        // less falls back to 100 * 1024 * 1024 = 104857600 bytes.
        boolean enableWebCache = AppStorage.getInstance().getBoolean(CDWebViewActivity.ENABLE_WEB_CACHE_KEY, false);
        cdWebView.setEnableCustomCache(enableWebCache);
        if (enableWebCache) {
            long cacheSize = AppStorage.getInstance().getLong(CDWebViewActivity.WEB_CACHE_SIZE_KEY, 0);
            if (cacheSize <= 0) {
                cacheSize = 100 * 1024 * 1024;
            }
            cdWebView.setCacheSize(cacheSize);
            String webBlackListJson = AppStorage.getInstance().getString(CDWebViewActivity.WEB_BLACK_LIST_KEY, "");

            // Null and empty entries of the stored JSON array are skipped. Malformed JSON throws
            // inside the try, so no blacklist is set, rather than a partial one.
            if (!TextUtils.isEmpty(webBlackListJson)) {
                try {
                    JSONArray array = new JSONArray(webBlackListJson);
                    ArrayList<String> blackList = new ArrayList<>();
                    for (int index = 0; index < array.length(); index++) {
                        if (!array.isNull(index)) {
                            String url = array.optString(index, "");
                            if (!TextUtils.isEmpty(url)) {
                                blackList.add(url);
                            }
                        }
                    }
                    cdWebView.setCacheBlackList(blackList);
                } catch (Throwable th) {
                }
            }
        }

        cdWebView.setCdJsBridgeListener(jsBridgeListener);
        cdWebView.setWebViewClient(webViewClient);
        cdWebView.setWebChromeClient(chromeClient);

        addJsInterfaces();
    }

    /**
     * Starts a new page for the URL with user parameters turned off.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, CDWebViewActivity.class);
        intent.putExtra(EXTRA_VISIT_URL, url);
        intent.putExtra("need_add_user_para", false);
        context.startActivity(intent);
    }

    /**
     * Opens a chooser limited to images; t or u is stored after the chooser is started, and the
     * result arrives in onActivityResult under REQUEST_CODE_PICK_IMAGE.
     */
    protected final void openFileChooser(ValueCallback<Uri> t, ValueCallback<Uri[]> u) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, getString(R.string.user_choose_pic)), REQUEST_CODE_PICK_IMAGE);
        filePathCallback = t;
        filePathsCallback = u;
    }

    /**
     * Ignores null or empty titles and any title containing "#"; the rest is passed through
     * PrefKeys.convert before being shown.
     */
    protected void updateTitle(String title) {
        if (title != null && !TextUtils.isEmpty(title) && !title.contains("#")) {
            if (navigationBar != null) {
                navigationBar.setTitle(PrefKeys.convert(title));
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key is consumed for both down and up events; every other key goes to the
        // default dispatch.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        // The share API sees every result first, so the authorization flow started from
        // authorizeFacebook can complete.
        shareApi.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
                // A cancelled or empty pick passes null in, which leads to null for both
                // callbacks; each callback is cleared after use so the next file input can be
                // served.
                Uri uri = resolveImageUri(resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null);
                if (uri != null) {
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(uri);
                        filePathCallback = null;
                    }
                    if (filePathsCallback != null) {
                        filePathsCallback.onReceiveValue(new Uri[]{uri});
                        filePathsCallback = null;
                    }
                } else {
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }

                    if (filePathsCallback != null) {
                        filePathsCallback.onReceiveValue(null);
                        filePathsCallback = null;
                    }
                }
                break;

            case REQUEST_CODE_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(cameraImageUri);
                        filePathCallback = null;
                    }
                    if (filePathsCallback != null) {
                        filePathsCallback.onReceiveValue(new Uri[]{cameraImageUri});
                        filePathsCallback = null;
                    }
                } else {
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }

                    if (filePathsCallback != null) {
                        filePathsCallback.onReceiveValue(null);
                        filePathsCallback = null;
                    }
                }

                break;
        }

        // Under request code 10 with a user logged in, the WebView's original URL is decoded and
        // loaded; the method then returns without calling super.
        if (requestCode == 10 && SessionManager.isLoggedIn()) {
            try {
                if (cdWebView != null) {
                    loadUrlIfActive(UrlUtils.decode(cdWebView.getOriginalUrl()));
                }
            } catch (Exception e) {
            }
            return;
        }

        // Login or binding that ends with RESULT_OK reloads lastUrl, so the page sees the new
        // account state.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            loadUrlIfActive(lastUrl);
            return;
        }

        if (requestCode == REQUEST_CODE_BIND && resultCode == RESULT_OK) {
            loadUrlIfActive(lastUrl);
            return;
        }

        if (requestCode == 99) {
            if (!isActivityInvalid() && cdWebView != null) {
                // Reports the recharge to the page as rechargeCallback('1') for RESULT_OK and
                // rechargeCallback('0') for any other result.
                cdWebView.evaluateJavascript("javascript:rechargeCallback('" + ((resultCode == Activity.RESULT_OK) ? 1 : 0) + "')", null);
            }
            rechargeDone = true;
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * True on about:blank or after a load error, when Back should close the page instead of
     * stepping through history.
     */
    private boolean canExitOnBack() {
        return (!TextUtils.isEmpty(lastUrl) && lastUrl.startsWith("about:blank")) || loadError;
    }

    @Override
    public void onBackPressed() {
        // With a parent activity, Back is left to the default handling; otherwise it closes on
        // about:blank or a load error, goes back in history when it can, and falls to the default
        // handling when there is no WebView or history.
        if (getParent() != null) {
            super.onBackPressed();
        } else if (canExitOnBack()) {
            finish();
        } else if (cdWebView == null || !cdWebView.canGoBack()) {
            super.onBackPressed();
        } else {
            cdWebView.goBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Saved state takes precedence over the intent for the URL and the user-parameter flag,
        // while the embed, refresh and slide flags are always read from the intent.
        if (null != savedInstanceState) {
            lastUrl = savedInstanceState.getString(EXTRA_LAST_URL, "");
            needAddUserParams = savedInstanceState.getBoolean(EXTRA_NEED_ADD_USER_PARA, true);
        } else if (intent != null) {
            lastUrl = intent.getStringExtra(EXTRA_VISIT_URL);
            needAddUserParams = intent.getBooleanExtra(EXTRA_NEED_ADD_USER_PARA, true);
        }
        if (lastUrl == null) {
            lastUrl = "";
        }

        if (intent != null) {
            embedMode = intent.getBooleanExtra(EXTRA_CODE_WEB_EMBED, false);
            layoutRefreshEnabled = intent.getBooleanExtra(EXTRA_LAYOUT_TO_REFRESH_ENABLE, true);
            slideToExitEnabled = intent.getBooleanExtra(EXTRA_SLIDE_TO_EXIT, true);
        }

        // A missing parameter makes Long.valueOf throw; the exception is caught and
        // loadTimePosition keeps its value.
        try {
            Uri uri = Uri.parse(lastUrl);
            String time = uri.getQueryParameter("loadtimeposition");
            loadTimePosition = Long.valueOf(time);
        } catch (Exception e) {
        }

        // URLs containing "readeract", in any case, log a party_activity event.
        if (this.lastUrl != null && this.lastUrl.toLowerCase().contains("readeract")) {
            AnalyticsManager.getInstance().onEvent(this, "party_activity", null);
        }


        // Layout and views must exist before the WebView is registered with AdvertiseFactory and
        // before the share API and the first load.
        setContentView(R.layout.activity_webview);
        initView();
        AdvertiseFactory.getInstance().registerWebView(cdWebView);


        shareApi = ShareApiFactory.create(this);

        // User parameters are appended only after the layout is set up, since appendUserParams
        // reads the status-bar and navigation-bar heights from this activity.
        lastUrl = appendUserParams(lastUrl);
        if (lastUrl == null) {
            lastUrl = "";
        }

        loadUrlIfActive(lastUrl);
    }

    @Override
    protected void onDestroy() {
        // Cleanup order: release the JS objects, unbind their names, run the pay fixer when a
        // recharge result came in, then destroy the WebView.
        super.onDestroy();
        if (null != shareApi) {
            shareApi = null;
        }
        if (jsMutual != null) {
            jsMutual.release();
        }

        if (readerJsInterface != null) {
            readerJsInterface.release();
        }

        removeJsInterfaces();

        if (rechargeDone) {
            PayBusinessFixer fixer = new PayBusinessFixer(ApplicationInit.app, 5);
            fixer.fix();
        }
        destroyWebView();

        // Only a stand-alone activity, with no parent, is reported to ActivityTracker.
        if (this.getParent() == null) {
            ActivityTracker.track(this.getClass());
        }
    }

    @Override
    public boolean onFlingExitExcute() {
        // The fling-to-exit gesture is honoured only when EXTRA_SLIDE_TO_EXIT was not false.
        if (slideToExitEnabled) {
            return super.onFlingExitExcute();
        }
        return false;
    }

    /**
     * Takes the new URL but does not load it here; needReload makes the following onResume do the
     * load. needAddUserParams keeps its earlier value rather than being read from the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        lastUrl = appendUserParams(getIntent().getStringExtra(EXTRA_VISIT_URL));
        if (null == lastUrl) {
            lastUrl = "";
        }
        needReload = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (cdWebView != null) {
            // Tells the WebView it is hidden, and takes the user id that the next onResume
            // compares against.
            cdWebView.notifyVisible(false);
        }
        lastUserId = DimenUtil.getCurrentUserId();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (cdWebView != null) {
            cdWebView.notifyVisible(true);
        }

        // needReload is cleared and lastUserId refreshed before loading, so the same change does
        // not trigger a second reload.
        if (shouldReloadOnResume()) {
            needReload = false;
            lastUserId = DimenUtil.getCurrentUserId();
            loadUrlIfActive(lastUrl);
        }

        reportTimingOnCreate(loadTimePosition);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the URL the WebView shows now, which may differ from lastUrl after navigation; a
        // null URL comes back as "" because getString with a default returns the default for null.
        outState.putString(EXTRA_LAST_URL, cdWebView != null ? cdWebView.getUrl() : lastUrl);
        outState.putBoolean(EXTRA_NEED_ADD_USER_PARA, needAddUserParams);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean useDynamicResource() {
        return false;
    }

    /**
     * status is inserted unquoted, so it must already be a valid JS value; for example "1" becomes
     * javascript:payState(1).
     */
    public void notifyPayState(String status) {
        loadUrlIfActive("javascript:payState(" + status + ")");
    }

    /**
     * Clears the bridge listener before destroying, so no bridge callback reaches this activity
     * after the WebView is gone; the field itself is not nulled here.
     */
    private void destroyWebView() {
        if (cdWebView != null) {
            cdWebView.setCdJsBridgeListener(null);
            cdWebView.destroy();
        }
    }

    /**
     * The single entry for loads: it does nothing once the activity is no longer usable, for a
     * null WebView or for a null URL, and otherwise resets loadError and shows the progress
     * overlay before loading.
     */
    private void loadUrlIfActive(@Nullable String url) {
        if (isActivityInvalid() || cdWebView == null || url == null) {
            return;
        }

        loadError = false;
        setProgressVisible(true);

        cdWebView.loadUrl(url);

        // JSHookAop.loadUrl is called after the real load with the same WebView and URL.
        JSHookAop.loadUrl(cdWebView, url);
    }

    private ChangduShareApi shareApi;

    /**
     * Requests the user's info from share platform 901 and passes its uid and token to the page's
     * callback function; the token is read from accessToken, with access_token as the fallback
     * key.
     */
    private void authorizeFacebook(JSONObject jsRequestParamJson) {
        shareApi.getPlatformInfo(this, 901, new ShareCallback() {
            @Override
            public void onComplete(int platform, int action, Map<String, String> data) {
                if (isActivityInvalid())
                    return;
                String uid = data.get("uid");
                String token = data.get("accessToken");
                if (StringUtil.isBlank(token)) {
                    token = data.get("access_token");
                }
                // The page function named in the original request receives the uid as params and
                // the token.
                runJsCallback(jsRequestParamJson, uid, token);
            }

            @Override
            public void onCancel(int platform, int action) {
                ToastUtil.showToastRes(R.string.grant_cancel);
            }

            @Override
            public void onError(int platform, int action, Throwable t) {
                ToastUtil.showToast(platform + getString(R.string.grant_failed) + t.getMessage());
            }
        });
    }

    /**
     * isChangingConfigurations is included, so no load starts while the activity is being
     * recreated for a configuration change.
     */
    private boolean isActivityInvalid() {
        return isDestroyed() || isFinishing() || isChangingConfigurations();
    }


    @Override
    public ViewKind getActivityType() {
        return ViewKind.info_browser;
    }

    /**
     * Also the handler for the ndaction:reload link; like reloadPage it loads lastUrl again,
     * including any user parameters already appended to it.
     */
    @Override
    public void reloadData() {
        loadUrlIfActive(lastUrl);
    }

    public void reloadPage() {

        loadUrlIfActive(lastUrl);
    }

}
