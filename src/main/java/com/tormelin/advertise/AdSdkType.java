package com.tormelin.advertise;

/**
 * The ad networks a request can name. The ordinal crosses the binder (AdvertiseService) and is
 * stored by the deep-link code, so new constants go at the end.
 */
public enum AdSdkType {
    ADMOB, TOUTIAO, IFLY, SDK_101, FACEBOOK, BAIDU, TENCENT, TUIA, SENSETIME, APPSFLYER, SELF, NONE, TRAD_PLUS
}
