package com.tormelin.component.webviewcache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What a page of a CDWebView can ask of its screen. The book and list requests fall back to doing
 * nothing for screens that do not offer them.
 */
public interface CDWebViewJsBridgeListener {
    @Nullable
    HashMap<String, Object> onReceiveJsBridgeRequest(@NonNull String jsRequestName, @NonNull JSONObject jsRequestParamJson);

    void firebaseDataReport(@NonNull String eventName, @NonNull Map<String, ?> properties);

    void ndAction(@NonNull JSONObject jsRequestParamJson, @NonNull String url);

    void closePage();

    boolean nativeTitleBarVisible(boolean show);

    void disableNativePullToRefresh();

    void enableNativePullToRefresh();

    default void readBook(@NonNull JSONObject paramsJson, @NonNull String bookId, int chapterIndex, int pageIndex) {
    }

    default void showBookDetail(@NonNull JSONObject paramsJson, @NonNull String bookId) {
    }

    default void showBookList(@NonNull JSONObject paramsJson, @NonNull String channel, @NonNull String title, @NonNull String id, @NonNull String type, boolean isVipArea) {
    }

    default void openWebView(@NonNull JSONObject paramsJson, @NonNull String url) {
    }

    default void showVipPayView(@NonNull JSONObject paramsJson, int selectIndex) {
    }
}
