/*
 * Holds the settings shared by the component: app identity, language, channel, user and session
 * ids, server base URL and protocol version, plus device facts. Every field is public and mutable,
 * and most have a setter that returns this so calls can be chained. mediaType, screen size, app
 * version, androidId and the Build-derived fields have no setter and are set through the fields.
 * The gaid lives both in this object and in the private "cdComponent" preferences, written by
 * setGaid or by the CDComponentConfigs$1 task.
 */
package com.tormelin.component.core;

import android.content.Context;
import android.os.Build;

public final class CDComponentConfigs {

    //0-通用,1-简体中文,2-繁体中文,3-英文,4-西班牙,5-葡萄牙,6-法文
    public static final int LANG_CODE_UNKNOWN = 0;
    public static final int LANG_CODE_SIMPLIFIED_CHINESE = 1;
    public static final int LANG_CODE_TRADITIONAL_CHINESE = 2;
    public static final int LANG_CODE_ENGLISH = 3;
    public static final int LANG_CODE_SPANISH = 4;
    public static final int LANG_CODE_PORTUGUESE = 5;
    public static final int LANG_CODE_FRENCH = 6;

    public String appId = "";
    public String appKey = "";
    public String product = "";
    public String coreVersion = "";//版本
    /**
     * Defaults to "4" and has no setter; toString prints it under the label mt.
     */
    public String mediaType = "4";//媒体类型
    /**
     * Holds a LANG_CODE_* value, starting at LANG_CODE_UNKNOWN; setLangId stores any int without
     * checking the 0 to 6 range.
     */
    public int langId = 0;
    public String channel = "";
    public String guid = "";
    public String xguid = "";
    public String sid = "";
    public String userId = "";
    public String userNickname = "";
    public String userAccountName = "";
    public String userHeadUrl = "";

    public String httpBaseUrl = "";//http请求的baseurl
    /**
     * The default of 330 stays unless setServerProtocolVersion replaces it.
     */
    public int serverProtocolVersion = 330;
    /**
     * Read from Build when the object is constructed, as is osVersion below.
     */
    public String deviceModel = Build.MODEL;
    /**
     * These stay 0 until code assigns the fields directly, since no setter exists for them.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    public String osVersion = Build.VERSION.RELEASE;
    public String appVersion = "";
    public int appVersionCode = 0;
    public String androidId = "";
    public String gaid = "";

    public CDComponentConfigs() {
    }

    /**
     * Returns the field as it stands, so it is "" until setGaid or the CDComponentConfigs$1 task
     * has filled it.
     */
    public String getGaid() {
        return gaid;
    }

    public CDComponentConfigs setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public CDComponentConfigs setAppIdKey(String appId, String appKey){
        this.appId = appId;
        this.appKey = appKey;
        return this;
    }

    public CDComponentConfigs setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public CDComponentConfigs setProductX(String product) {
        this.product = product;
        return this;
    }

    public CDComponentConfigs setCoreVersion(String version) {
        this.coreVersion = version;
        return this;
    }

    public CDComponentConfigs setLangId(int langId){
        this.langId = langId;
        return this;
    }

    public CDComponentConfigs setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public CDComponentConfigs setGuid(String guid) {
        this.guid = guid;
        return this;
    }
    public CDComponentConfigs setXguid(String xguid) {
        this.xguid = xguid;
        return this;
    }

    public CDComponentConfigs setSid(String sid) {
        this.sid = sid;
        return this;
    }

    public CDComponentConfigs setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public CDComponentConfigs setUserAccountName(String userAccountName) {
        this.userAccountName = userAccountName;
        return this;
    }

    public CDComponentConfigs setUserNickname(String userNickname) {
        this.userNickname = userNickname;
        return this;
    }

    public CDComponentConfigs setUserHeadUrl(String headUrl) {
        this.userHeadUrl = headUrl;
        return this;
    }

    public CDComponentConfigs setUserHeadFrameUrl(String headFrameUrl) {
        return this;
    }


    public CDComponentConfigs setServerProtocolVersion(int serverProtocolVersion) {
        this.serverProtocolVersion = serverProtocolVersion;
        return this;
    }

    public CDComponentConfigs setHttpBaseUrl(String httpBaseUrl) {
        this.httpBaseUrl = httpBaseUrl;
        return this;
    }

    /**
     * This setter is not chainable. It stores the value in memory and, through commit(),
     * synchronously under the same preferences file and key that CDComponentConfigs$1 reads as its
     * cached value; context must be non-null.
     */
    public void setGaid(Context context, String gaid) {
        this.gaid = gaid;
        context.getSharedPreferences("cdComponent", Context.MODE_PRIVATE).edit().putString("gaid", gaid).commit();
    }


    @Override
    public String toString() {
        // Lists most fields but leaves out userNickname, userAccountName, userHeadUrl and
        // serverProtocolVersion; product appears as productX and mediaType as mt.
        return "CDComponentConfigs{" +
                "appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", productX='" + product + '\'' +
                ", coreVersion='" + coreVersion + '\'' +
                ", mt='" + mediaType + '\'' +
                ", langId=" + langId +
                ", channel='" + channel + '\'' +
                ", guid='" + guid + '\'' +
                ", xguid='" + xguid + '\'' +
                ", sid='" + sid + '\'' +
                ", userId='" + userId + '\'' +
                ", httpBaseUrl='" + httpBaseUrl + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                ", osVersion='" + osVersion + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", appVersionCode=" + appVersionCode +
                ", androidId='" + androidId + '\'' +
                ", gaid='" + gaid + '\'' +
                '}';
    }
}
