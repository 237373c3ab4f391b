/*
 * The interface an analytics backend implements. init receives the application and a configuration
 * map, and the report methods send logins, launches, upgrades, clicks, timings, exposures and
 * custom events. A custom event's properties come either as a map or as a JSONObject. Exposures
 * are keyed either by a type string or by a resource id.
 */
package com.tormelin.analytics;

import android.app.Application;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** An analytics backend, created by class name. */
public interface AnalyticsService {
    void init(Application application, Map<String, String> configs);

    void ensureProperties();

    void updateAppInfo(Map<String, String> tokens);

    void updateUserInfo(Map<String, String> localConfigs);

    void reportLogin(String type);

    void reportLaunch();

    void reportUpgrade();

    void reportClick(String clickAttribute);

    void reportClickPosition(long resid);

    void reportAppClientBiz(String r, String type, String action, String dataId, String dataName, HashMap<String, Object> extra);

    void reportCDTiming(long timestamp, int elapseTime, long resid, HashMap<String, Object> properties);

    void reportEvent(String event, Map<String, Object> propertyMap);

    void reportEvent(String event, JSONObject properties);

    void reportExposure(String type, ArrayList<String> items);

    void reportExposure(long resid, ArrayList<String> items);
}
