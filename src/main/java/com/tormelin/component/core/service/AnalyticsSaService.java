/*
 * Contract for an event analytics service: initialise it with a Context (optionally in debug
 * mode), configure auto-tracking, logging, ignored fragments and the server URL, then report
 * custom and lifecycle events.
 */
package com.tormelin.component.core.service;

import android.content.Context;

import com.tormelin.component.core.IComponentService;

import java.util.List;
import java.util.Map;

/**
 * The AUTO_TRACK_TYPE_* constants are distinct bits (1, 2, 4, 8), so several can be OR-ed into one
 * setAutoTrackEventType value; for example APP_START | CLICK is 5, and NONE is 0.
 */
public interface AnalyticsSaService extends IComponentService {

    /**初始化Sa**/
    void initSa(Context context);

    void initSa(Context context, boolean isDebug);

    /**设置Sa的AutoTrackEventType*/
    void setAutoTrackEventType(int eventType);

    void setEnableLog(boolean isLog);

    void enableDataCollect();

    void setIgnoreAutoTrackFragments(List<Class<?>> ignoreAutoTrackFragments);

    /**
     * 设置数据上报的服务器地址
     */
    void setServerUrl(String serverUrl);

    /**
     * 上报自定义事件
     *
     * @param eventName  eventName
     * @param properties properties
     */
    void reportEvent(String eventName, Map<String, Object> properties);

    void reportInstallation();
    void reportLaunch();
    void reportUpgrade(String deviceId, String lastDeviceId, String version, String lastVersion);
    void reportLogin(String accountId);

    void ensureProperties();

    // AutoTrack 事件类型
    /***不主动追踪事件**/
    int AUTO_TRACK_TYPE_NONE = 0;

    /***追踪应用启动事件**/
    int AUTO_TRACK_TYPE_APP_START = 1;

    /***追踪应用退出事件**/
    int AUTO_TRACK_TYPE_APP_END = 2;

    /**主动追踪控件点击事件**/
    int AUTO_TRACK_TYPE_CLICK = 1 << 2;

    /**主动追踪页面浏览**/
    int AUTO_TRACK_TYPE_VIEW_SCREEN = 1 << 3;

}
