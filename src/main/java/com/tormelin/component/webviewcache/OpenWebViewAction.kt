/*
 * Passes the stored parameters and url to the listener's openWebView on whichever thread calls
 * invoke.
 */
package com.tormelin.component.webviewcache

import org.json.JSONObject

class OpenWebViewAction(
    private val listener: CDWebViewJsBridgeListener,
    private val paramsJson: JSONObject,
    private val url: String
) {
    fun invoke() {
        listener.openWebView(paramsJson, url)
    }
}
