/*
 * Resolves, on the first launch only, which deep link the app opens. It tries a link from the
 * analytics callback typed as FB first, then the AF SDK loaded by class name, then a link fetched
 * from the server with protocol 1202. handleDeepLink starts the chain. A 5-second timer hands over
 * from FB to AF, and a 10-second timer hands over from AF to the server request. Three static
 * flags, shared by the posted timers and the SDK callbacks, let a stage return early once another
 * has decided the link. Two boolean preferences in the "deeplink" file persist across launches and
 * suppress some of these links.
 */
package com.tormelin.home;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsListener;
import com.tormelin.analytics.AppLinkData;
import com.tormelin.analytics.sdk.DeepLinkAnalytics;
import com.tormelin.changdulib.ConfigManager;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.pay.ComponentLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppHelper;
import com.tormelin.zone.sessionmanage.SessionManager;

import org.json.JSONObject;

/**
 * 深度连接处理
 */
public class DeepLinkHandler {
    private static final String LOG_TAG = "DynamicLinkHandler";

    public final static String DEEPLINK_PREFS = "deeplink";
    /**
     * 等待AF回调的超时时间，超时后使用默认的深度连接
     */
    public final static long AF_TIMEOUT_MS = 10000;

    /**
     * 等待FB回调的超时时间，超时后切换到AF去获取参数
     */
    public final static long FB_TIMEOUT_MS = 5000;

    /**
     * fbCallbackDone is set by whichever runs first, the FB callback or the FB timeout, and the
     * other then returns. afCallbackDone plays the same role between the AF listener and the AF
     * timeout. defaultLinkHandled means a link was opened or the server default was requested, and
     * it also starts true on any launch after the first.
     */
    private static boolean fbCallbackDone = false;
    private static boolean afCallbackDone = false;
    private static boolean defaultLinkHandled = false;
    /**
     * Marks when the first-launch flow began; the FB attribution report measures its elapsed
     * seconds from here.
     */
    public static long startMillis;

    private static String parseAdGroup(String deepLink) {
        String needAdGroup = "";
        try {
            JSONObject jsonObject = new JSONObject(deepLink);
            String adGroup = jsonObject.optString("adgroup");
            if (!TextUtils.isEmpty(adGroup)) {
                String[] adGroups = adGroup.split("@");
                if (adGroups != null && adGroups.length > 0) {
                    for (String e : adGroups) {
                        String ee = e.trim();
                        if (!TextUtils.isEmpty(ee) && ee.startsWith("$")) {
                            needAdGroup = ee.replace("$", "");
                            break;
                        }
                    }
                    needAdGroup = needAdGroup.trim();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return needAdGroup;
    }

    /**
     * 监听AF的回调，如果AF在指定的时间内没有回调，则使用默认的深度连接。
     */
    private static void scheduleDefaultLink(Activity activity) {
        // Starting the SDK first tells whether there is anything to wait for. When the
        // implementation could not be created, the delay below is 0, so the server default is
        // requested on the next main-loop pass.
        boolean sdkLoaded = initAppsflyer(activity);
        ApplicationInit.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Either flag means a result already decided the link, so the timeout must not
                // open a second one.
                if (defaultLinkHandled) {
                    return;
                }
                if (afCallbackDone) {
                    //af已经回调了，就不处理了
                    return;
                }
                //af超时時间到了，标记回调完成，避免重复回调
                afCallbackDone = true;
                //af超時了，那么直接使用默認的連接
                if (ConfigManager.getInstance().isDebug()) {
                    Logger.d("af超時嘗試請求dp=0");
                }
                requestDefaultDeepLink(activity);
            }
        }, sdkLoaded ? AF_TIMEOUT_MS : 0);
    }

    /**
     * 冷啓動后，FB超過指定的时间後，如果FB還是沒有返回結果，則切换到使用AF去獲取参数
     */
    private static void scheduleFbDefaultLink(Activity activity) {
        //冷啓動后，延迟一定的时间（FB_TIMEOUT_MS），如果FB還没有返回，那麼就切換到AF去獲取參數
        ApplicationInit.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (defaultLinkHandled) {
                    return;
                }
                if (fbCallbackDone) {
                    //FB回调了，咱就不监听了
                    return;
                }
                //超過指定的时间了，标记FB回调完成，避免重复处理
                fbCallbackDone = true;
                //超時之後，AF调用看看有没有结果
                if (ConfigManager.getInstance().isDebug()) {
                    Logger.d("fb超時嘗試請求ap");
                }
                scheduleDefaultLink(activity);
            }
        }, FB_TIMEOUT_MS);
    }

    /**
     * Any launch after the first counts as ignored without reading preferences. With no
     * application context it returns false; otherwise it reads "default_defer_ignore".
     */
    private static boolean isDefaultDeferIgnored() {
        if (ApplicationInit.launchCount > 1) {
            //重启后，不处理
            return true;
        }
        // 创建SharedPreferences
        if (ApplicationInit.appContext == null) {
            return false;
        }
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(DEEPLINK_PREFS, Context.MODE_PRIVATE);
        return sp.getBoolean("default_defer_ignore", false);
    }

    /**
     * Returns true only after markFbDeferIgnored has stored "fb_defer_ignore", and false while no
     * application context exists.
     */
    private static boolean isFbDeferIgnored() {
        if (ApplicationInit.appContext == null) {
            return false;
        }

        // 创建SharedPreferences
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(DEEPLINK_PREFS, Context.MODE_PRIVATE);
        return sp.getBoolean("fb_defer_ignore", false);
    }

    /**
     * Opens the link and reports where it came from, with the ADMOB flag computed from the link's
     * SDK type.
     */
    private static void handleDeferredLink(AppLinkData defaultLink, Activity activity) {
        String from = DeepLinkHelper.handleLink(activity, defaultLink.link);
        DeepLinkHelper.reportLinkSourceWithFlags(from, defaultLink.link, defaultLink.type, defaultLink.type == AdSdkType.ADMOB.ordinal(), 1, null);
    }

    /**
     * Routes a link from the analytics callback, and does nothing for a missing or finishing
     * activity. Otherwise it re-posts itself every second through the main handler until a user
     * session exists and it runs on the main thread, so the branches below only run under both
     * conditions.
     */
    private static void onAppLinkResult(final AppLinkData defaultLink, final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (SessionManager.getUserInfo() == null || !AppHelper.isMainThread()) {
            ApplicationInit.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onAppLinkResult(defaultLink, activity);
                }
            }, 1000);
            return;
        }

        // An FB-typed result counts here only while no link has been handled. Any other type, or
        // an FB result after a link was handled, falls to the else branch.
        if (defaultLink.type == AdSdkType.FACEBOOK.ordinal() && !defaultLinkHandled) {
            if (ConfigManager.getInstance().isDebug()) {
                Logger.d("fb回調到位:" + fbCallbackDone + ",link:" + defaultLink.link);
            }
            if (!StringUtils.isEmpty(defaultLink.link)) {
                String needBookId = DeepLinkHelper.getBookIdFromLink(defaultLink.link);
                // Gives elapsed seconds with two decimals by dividing by 10 as an integer, then by
                // 100.0f. For example, 3456 ms gives 345, then 3.45.
                float value = (System.currentTimeMillis() - startMillis) / 10 / 100.0f;
                DeepLinkHelper.reportInstallAttribution(needBookId, defaultLink.link, defaultLink.type, defaultLink.type == AdSdkType.ADMOB.ordinal(), 1, value, null);
            }
            // The timeout already set this flag and moved on to AF, so only the attribution report
            // above is kept.
            if (fbCallbackDone) {
                //fb已经超时了，说明af已经调用过了，咱就不管了
                return;
            }
            //收到回调，则立即标记fb回调完成，避免af在这个时候给了回调，出现重复调用的问题
            fbCallbackDone = true;
            if (!StringUtils.isEmpty(defaultLink.link)) {//有链接，那么就直接打开
                defaultLinkHandled = true;
                DeepLinkHelper.handleLink(activity, defaultLink.link);
            } else {
                // An empty FB result skips the remaining FB wait and goes straight to AF.
                scheduleDefaultLink(activity);
            }
        } else {
            if (!TextUtils.isEmpty(defaultLink.link)) {
                // An FB link is skipped here once "fb_defer_ignore" is stored; links of other
                // types are handled regardless.
                if (!isFbDeferIgnored() || defaultLink.type != AdSdkType.FACEBOOK.ordinal()) {
                    //不是Facebook或者没有忽略Facebook的延迟链接则立即处理
                    defaultLinkHandled = true;
                    handleDeferredLink(defaultLink, activity);
                }
                // Any non-empty link in this branch also suppresses the server default link from
                // now on.
                if (!isDefaultDeferIgnored()) {
                    markDefaultDeferIgnored();
                }
            }
        }
    }

    /**
     * Setting defaultLinkHandled before the request makes every pending timeout and SDK callback
     * return early. The server reply is opened only when resultState is 10000 and
     * isDefaultDeferIgnored is still false; errors are dropped.
     */
    public static void requestDefaultDeepLink(final Activity activity) {
        if (ConfigManager.getInstance().isDebug()) {
            Logger.d("xxxxxxxxxxxxxxxxxxxxxxdloadDefaultDPLink");
        }
        //尝试使用默认的深度连接
        defaultLinkHandled = true;
        NetWriter nw = new NetWriter();
        String url = nw.url(1202);
        PullCallback<ProtocolData.Response_1202> pullCallback = new PullCallback<ProtocolData.Response_1202>() {
            @Override
            public void onPulled(int resultCode, ProtocolData.Response_1202 response, DataState dataState) {
                //返回默认深度链接
                if (response.resultState == 10000 && !isDefaultDeferIgnored()) {
                    try {
                        DeepLinkHelper.handleLink(activity, response.defaultNdaction);
                    } catch (Throwable ex) {
                    }
                    // Persisted even when handleLink threw, so later checks of
                    // isDefaultDeferIgnored return true.
                    markDefaultDeferIgnored();
                }
            }

            @Override
            public void onError(int resultCode, int message, DataState dataState) {
            }
        };
        new DataPuller(Looper.getMainLooper()).pullData(CacheType.ACT, 1202, url, ProtocolData.Response_1202.class, null, null, pullCallback, true);
    }

    /**
     * Stores "default_defer_ignore" asynchronously with apply, and does nothing without an
     * application context.
     */
    public static void markDefaultDeferIgnored() {
        // 创建SharedPreferences
        if (ApplicationInit.appContext == null) {
            return;
        }

        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(DEEPLINK_PREFS, Context.MODE_PRIVATE);
        // 获取SharedPreferences对象的编辑器
        SharedPreferences.Editor editor = sp.edit();
        // 在编辑器对象中使用putXxx()等方法来操作数据
        editor.putBoolean("default_defer_ignore", true);
        // 提交更改
        editor.apply();
    }

    /**
     * Stores "fb_defer_ignore", which makes the second branch of onAppLinkResult skip FB-typed
     * links.
     */
    public static void markFbDeferIgnored() {
        // 创建SharedPreferences
        if (ApplicationInit.appContext == null) {
            return;
        }

        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(DEEPLINK_PREFS, Context.MODE_PRIVATE);
        // 获取SharedPreferences对象的编辑器
        SharedPreferences.Editor editor = sp.edit();
        // 在编辑器对象中使用putXxx()等方法来操作数据
        editor.putBoolean("fb_defer_ignore", true);
        // 提交更改
        editor.apply();
    }

    /**
     * Creates the AF implementation by class name. When it exists, this registers its listener,
     * starts it and asks for the deep link. The return value says whether it was created, which
     * sets the AF timeout. The listener stops the SDK and reports attribution when afLink is set,
     * then acts only if no link was handled and the AF timeout has not fired. A non-empty ad group
     * opens that book by id; otherwise the server default is requested.
     */
    private static boolean initAppsflyer(Activity activity) {
        // Local start time, shadowing the field, so the AF report measures from SDK start rather
        // than from the first-launch start.
        final long startMillis = System.currentTimeMillis();
        final DeepLinkAnalytics appsflyer = (DeepLinkAnalytics) ComponentLoader.createInstanceByName(null, "com.tormelin.analytics.appsflyer.AnalyticsAppsflyerImpl");
        if (appsflyer != null) {
            appsflyer.setLinkListener(new AnalyticsListener() {
                @Override
                public void onLinkData(AppLinkData defaultLink) {
                    appsflyer.stop(ApplicationInit.appContext);

                    if (ConfigManager.getInstance().isDebug()) {
                        Logger.d("af回調到位：" + afCallbackDone + ",link:" + (defaultLink != null ? defaultLink.link : ""));
                    }

                    String adGroup = "";
                    if (defaultLink != null && !StringUtils.isEmpty(defaultLink.afLink)) {
                        adGroup = parseAdGroup(defaultLink.afLink);
                        float value = (System.currentTimeMillis() - startMillis) / 10 / 100.0f;
                        DeepLinkHelper.reportInstallAttribution(adGroup, defaultLink.afLink, defaultLink.type, defaultLink.type == AdSdkType.ADMOB.ordinal(), 1, value, null);
                    }

                    if (defaultLinkHandled) {
                        return;
                    }

                    if (afCallbackDone) {
                        return;
                    }

                    afCallbackDone = true;
                    if (!StringUtils.isEmpty(adGroup)) {
                        //af返回了需要跳转的小说的id，那么就直接跳转
                        DeepLinkHelper.openBookById(activity, adGroup, true);
                    } else {
                        //af无效，使用默认的深度连接
                        requestDefaultDeepLink(activity);
                    }
                }
            });
            appsflyer.start(ApplicationInit.appContext);
            appsflyer.requestDeepLink(activity);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 处理深度连接：首次启动时先等待FB的回调，再等待AF的回调，都没有结果则使用默認的深度连接
     */
    public static void handleDeepLink(Activity activity) {
        // The listener is registered on every launch, but null results are dropped, and later
        // launches already start with defaultLinkHandled true.
        Analytics.getInstance().handleAppLink(activity, new AnalyticsListener() {
            @Override
            public void onLinkData(AppLinkData defaultLink) {
                if (defaultLink == null) {
                    return;
                }

                onAppLinkResult(defaultLink, activity);
            }
        });

        //当启动次数大于1的话，说明重启了，这种情况下，直接不开启深度连接
        defaultLinkHandled = ApplicationInit.launchCount > 1;
        // Only the first launch starts the timers; FB gets FB_TIMEOUT_MS before AF is tried.
        if (!defaultLinkHandled) {
            startMillis = System.currentTimeMillis();
            if (ConfigManager.getInstance().isDebug()) {
                Logger.d("首裝深度鏈接請求開始");
            }
            scheduleFbDefaultLink(activity);
        }
    }
}
