/*
 * Holds app-wide settings in static fields and fills most of them from Android resources when
 * load() runs. Every read goes through ApplicationInit.applicationContext, so load must run after
 * that context is set; until then the fields keep Java defaults. getInt and getString log and
 * swallow any failure, returning 0 or an empty string, so a missing resource quietly yields a
 * default. getStringMap builds a map by pairing two string arrays index by index. Fields such as
 * trialCheck and useSchemeConverter are never touched by load and keep their initializers.
 */
package com.tormelin;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StorageUtils;

public class AppConfig {

    public static String mresourceUrl, payBaseUrl, readSearchUrl;
    public static String feedBackUrl;
    public static String dingtalkAppId;

    public static String realVoiceBaseUrl;
    public static String ximalayaAppSecret;
    public static String tencentAdsAppid;
    public static String chatRequestUrl;
    /**
     * Set by load: with a root_path of books on a platform whose separator is '/', rootPath is
     * /books and rootPathWithSeparator is /books/.
     */
    public static String rootPath;
    public static String rootPathWithSeparator;
    public static String umengAppKey;
    public static String umengMessageSecret;
    public static String url;
    public static int sdkPushNotificationId;
    public static int sdkPushNotificationMessageId;
    public static String allChatUrl;
    public static String wxappId;
    public static String wxappSecret, wxUrl;
    public static String weiboAppKey, weiboAppSecret;
    public static String qqId, qqScret;
    public static String uniCpid, uniAppid;
    public static String shelfGameCenter;
    public static String lazyer;
    public static String coversNoMediaPath;
    public static String defaultIconUrl;
    public static String rechargeText;
    public static String trafficText;
    public static String shareBaseUrl;
    public static String rootDir;
    public static String configFinderUrl;
    public static String personalAssetUrl;
    public static String face2faceShareUrl;
    // 章节价格显示
    public static boolean isShowChapterPrice;
    public static int count;
    public static String apiUrlHead, doToVipAction;

    public static Map<String, String> defaultUmengHostMap;


    public static String actionButtonText;
    public static boolean flagUnused;


    public static boolean isAndReader;

    /**
     * Compile-time constant taken from the build, so it cannot change at runtime and load does not
     * set it.
     */
    public static final boolean DEBUG = BuildConfig.DEBUG_ENABLED;
    public static final String PRIMARY_VALUE = "";
    public static final String SECONDARY_VALUE = "";
    /** The reader's trial-period check runs. */
    public static boolean trialCheck = true;
    public static boolean useSchemeConverter = false;
    public static String circleUrl;
    public static String promoteTipText;
    public static String promoteTipUnit;

    /** The debug switches of the hidden test configuration file. */
    public static com.tormelin.changdulib.ConfigManager getInstance() {
        return com.tormelin.changdulib.ConfigManager.getInstance();
    }

    /** Network use is allowed. */
    public static boolean isNetworkEnabled() {
        return true;
    }

    /**
     * load fills this through getInt, so the value it sets always fits in an int even though the
     * field is a long.
     */
    public static long clientAppid;
    public static int clientProid;
    public static int clientApplan;

    public static int listenNotifyId;//听书通知栏

    /**
     * 初始化
     */
    public static void load() {
        listenNotifyId = getInt(R.integer.listen_notify_id);
        actionButtonText = getString(R.string.action_button);
        personalAssetUrl = getString(R.string.personalasseturl);

        // Absolute directory under the storage root that ends in a separator; for example, storage
        // root /storage plus root_path books gives /storage/books/.
        rootDir = StorageUtils.StoragePaths.root
                + File.separator + getString(R.string.root_path)
                + File.separator;
        // Trimmed, so whitespace around the resource text is dropped.
        rechargeText = getString(R.string.recharge).trim();
        trafficText = getString(R.string.traffic).trim();

        url = getString(R.string.url);
        count = getInt(R.integer.count);
        configFinderUrl = getString(R.string.config_finder);
        lazyer = getString(R.string.lazyer);
        // Built with a literal slash and no leading separator, unlike rootPath: a root_path of
        // books gives books/covers/.nomedia.
        coversNoMediaPath = getString(R.string.root_path) + "/covers/.nomedia";
        shelfGameCenter = getString(R.string.shelf_game_center);

        mresourceUrl = getString(R.string.mresourceurl);
        sdkPushNotificationId = getInt(R.integer.sdk_push_notifyication_id);
        sdkPushNotificationMessageId = getInt(R.integer.sdk_push_notifyication_message_id);

        weiboAppKey = getString(R.string.weibo_app_key);
        weiboAppSecret = getString(R.string.weibo_app_scret);

        allChatUrl = getString(R.string.all_chat_url);
        chatRequestUrl = getString(R.string.chat_request_url);
        wxappId = getString(R.string.wxapp_id);
        wxappSecret = getString(R.string.wxapp_secrt);
        wxUrl = getString(R.string.wxurl);

        dingtalkAppId = getString(R.string.dingtalk_app_id);

        rootPathWithSeparator = File.separator + getString(R.string.root_path) + File.separator;
        rootPath = File.separator + getString(R.string.root_path);
        umengAppKey = getString(R.string.umeng_app_key);
        umengMessageSecret = getString(R.string.umeng_message_secret);
        feedBackUrl=getString(R.string.feed_back_url);
        clientProid = getInt(R.integer.client_proid);
        clientAppid = getInt(R.integer.client_appid);
        clientApplan=getInt(R.integer.client_applan);
        apiUrlHead = getString(R.string.api_url_head);

        defaultUmengHostMap = getStringMap(R.array.default_umeng_host_key, R.array.default_umeng_host_values);

        uniCpid = getString(R.string.uni_cpid);
        uniAppid = getString(R.string.uni_appid);
        qqId = getString(R.string.qq_id);
        qqScret = getString(R.string.qq_scret);

        //电子书购买是否每章显示价格。true：显示。
        isShowChapterPrice = getString(R.string.isshowchapterprise).equals("true");

        face2faceShareUrl = getString(R.string.face2face_share_url);
        defaultIconUrl = getString(R.string.default_icon_url);
        realVoiceBaseUrl = getString(R.string.real_voice_base_rul);
        ximalayaAppSecret = getString(R.string.ximalaya_appsecret);

        flagUnused = false;

        doToVipAction = getString(R.string.do_to_vip_ndaction);
        tencentAdsAppid = getString(R.string.tencent_ads_appid);
        shareBaseUrl=getString(R.string.share_base_url);

        // Unlike the other reads, this one does not go through a helper, so a missing resource
        // throws out of load and the three fields after it are not assigned.
        isAndReader = ApplicationInit.applicationContext.getResources().getBoolean(R.bool.isAndReader);

        circleUrl = getString(R.string.circle_url);
        payBaseUrl = getString(R.string.pay_base_url);
        readSearchUrl = getString(R.string.read_search_url);
    }

    /**
     * Falls back to 0 on any failure, so a failed read cannot be told apart from a resource whose
     * value is 0.
     */
    public static int getInt(int resId) {
        int result = 0;
        try {
            result = ApplicationInit.applicationContext.getResources().getInteger(resId);
        } catch (Throwable e) {
            Logger.d(e);
        }
        return result;
    }

    /**
     * Returns an empty string on any failure, so load can call trim or equals on the result
     * without a null check.
     */
    public static String getString(int resId) {
        String result = "";
        try {
            result = ApplicationInit.applicationContext.getString(resId);
        } catch (Throwable e) {
            Logger.d(e);
        }
        return result;
    }

    /**
     * Pairs keys[i] with values[i] in a new HashMap. If either array fails to load, the error is
     * dropped without logging and the map is empty. A repeated key keeps its last value.
     */
    public static Map<String, String> getStringMap(int keyId, int valuesId){
        Map<String, String> map = new HashMap<String, String>();
        String[] keys = null, values = null;
        try {
            keys = ApplicationInit.applicationContext.getResources().getStringArray(keyId);
            values = ApplicationInit.applicationContext.getResources().getStringArray(valuesId);
        } catch (Throwable e) {
        }

        if (keys != null && values != null) {
            // Extra entries of the longer array are dropped: 3 keys and 2 values give 2 entries.
            // This local hides the static field count.
            int count = Math.min(keys.length, values.length);

            for(int i = 0; i < count; i++){
                map.put(keys[i], values[i]);
            }
        }
        return map;
    }
}
