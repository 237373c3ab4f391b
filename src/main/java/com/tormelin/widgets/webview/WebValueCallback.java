package com.tormelin.widgets.webview;

/**
 * Receives a value from a web view (e.g. the files picked for a page's file input).
 */
public interface WebValueCallback<T> {
    void onReceiveValue(T value);
}
