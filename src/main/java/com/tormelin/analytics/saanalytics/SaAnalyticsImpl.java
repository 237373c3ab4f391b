/*
 * Reads a string map of settings, turns the text values into typed ones and, once all six required
 * values are non-empty, builds a CDComponentConfigs and starts CDComponent with it. Values that
 * fail to parse fall back to false or 0 instead of stopping setup. Optional identity and user
 * values are added only when their keys are present. Apart from init, every AnalyticsService
 * method here has an empty body, so reports sent to this implementation are dropped.
 */
package com.tormelin.analytics.saanalytics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.tormelin.analytics.AnalyticsService;
import com.tormelin.common.AnalyticsConfigKeys;
import com.tormelin.component.core.CDComponent;
import com.tormelin.component.core.CDComponentConfigs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SaAnalyticsImpl implements AnalyticsService {

    private Context context;

    @Override
    public void init(Application application, Map<String, String> configs) {
        context = application.getApplicationContext();

        boolean isDebug;
        String appId;
        String productX;
        String core;
        String serverStr;
        int    server;
        String langStr;
        int    lang;
        String channel;
        // With a null map every required string becomes empty, so the guard below fails and
        // nothing beyond the context is set up.
        if (configs != null) {
            String debugStr = configs.get(AnalyticsConfigKeys.DEBUG);
            try {
                // parseBoolean does not throw: null or any text other than "true" in any case
                // gives false.
                isDebug = Boolean.parseBoolean(debugStr);
            } catch (Throwable e) {
                isDebug = false;
            }

            appId = configs.get(AnalyticsConfigKeys.APP_ID);

            productX = configs.get(AnalyticsConfigKeys.PRODUCT_X);

            core = configs.get(AnalyticsConfigKeys.CORE_VERSION);

            serverStr = configs.get(AnalyticsConfigKeys.SERVER_PROTOCOL_VERSION);
            try {
                // parseInt throws on null or non-numeric text, which is caught as 0: "3" gives 3,
                // while "v3" gives 0 yet still passes the non-empty guard below.
                server = Integer.parseInt(serverStr);
            } catch (Throwable e) {
                server = 0;
            }

            langStr = configs.get(AnalyticsConfigKeys.LANG_ID);
            try {
                lang = Integer.parseInt(langStr);
            } catch (Throwable e) {
                lang = 0;
            }

            channel = configs.get(AnalyticsConfigKeys.CHANNEL);
        } else {
            isDebug = false;
            appId = "";
            productX = "";
            core = "";
            serverStr = "";
            server = 0;
            langStr = "";
            lang = 0;
            channel = "";
        }

        // A missing required value skips setup silently with no error. The map is non-null inside
        // this block, because the null branch left every string empty.
        if (!TextUtils.isEmpty(appId)
                && !TextUtils.isEmpty(productX)
                && !TextUtils.isEmpty(core)
                && !TextUtils.isEmpty(serverStr)
                && !TextUtils.isEmpty(langStr)
                && !TextUtils.isEmpty(channel)) {

            CDComponent.setDebug(isDebug);

            CDComponentConfigs options = new CDComponentConfigs();
            options.setAppId(appId)
                    .setProductX(productX)
                    .setCoreVersion(core)
                    .setServerProtocolVersion(server)
                    .setLangId(lang)
                    .setChannel(channel);

            // Only a null value is skipped, so an empty string is still passed to the options.
            String XGuid = configs.get(AnalyticsConfigKeys.XGUID);
            if (XGuid != null) {
                options.setXguid(XGuid);
            }

            String guid = configs.get(AnalyticsConfigKeys.GUID);
            if (guid != null) {
                options.setGuid(guid);
            }

            String uid = configs.get("uid");
            if (uid != null) {
                options.setUserId(uid);
            }

            String account = configs.get("account");
            if (account != null) {
                options.setUserAccountName(account);
            }

            String nickName = configs.get("nickName");
            if (nickName != null) {
                options.setUserNickname(nickName);
            }

            String headImg = configs.get("headImg");
            if (headImg != null) {
                options.setUserHeadUrl(headImg);
            }

            String sessionId = configs.get("sessionId");
            if (sessionId != null) {
                options.setSid(sessionId);
            }

            try {
                // Anything thrown by CDComponent.init is printed and swallowed rather than passed
                // to the caller of init.
                CDComponent.init(application, options);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This and every report method below have empty bodies, so nothing is recorded through this
     * class after init.
     */
    @Override
    public void ensureProperties() {
    }

    @Override
    public void updateAppInfo(Map<String, String> tokens) {

    }

    @Override
    public void updateUserInfo(Map<String, String> localConfigs) {

    }

    @Override
    public void reportLogin(String type) {
    }

    @Override
    public void reportLaunch() {
    }

    @Override
    public void reportUpgrade() {
    }

    @Override
    public void reportClick(String clickAttribute) {
    }

    @Override
    public void reportClickPosition(long resid) {
    }

    @Override
    public void reportAppClientBiz(String r, String type, String action, String dataId, String dataName, HashMap<String, Object> extra) {
    }

    /**
     * The overload without properties forwards null properties to the four-argument version, which
     * is empty as well.
     */
    public void reportCDTiming(long timestamp, int elapseTime, long resid) {
        reportCDTiming(timestamp, elapseTime, resid, null);
    }

    @Override
    public void reportCDTiming(long timestamp, int elapseTime, long resid, HashMap<String, Object> properties) {
    }

    @Override
    public void reportEvent(String event, Map<String, Object> propertyMap) {

    }

    @Override
    public void reportEvent(String event, JSONObject properties) {
    }

    @Override
    public void reportExposure(String type, ArrayList<String> items) {
    }

    @Override
    public void reportExposure(long resid, ArrayList<String> items) {
    }

}
