/*
 * Reads url from the bridge parameters and drops the request when it is blank or missing;
 * otherwise it runs an OpenWebViewAction on the main dispatcher.
 */
package com.tormelin.component.webviewcache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OpenWebViewHandler(private val data: CDJsInterfaceParamsData, private val listener: CDWebViewJsBridgeListener) {
    suspend fun handle() {
        val jsonObject = data.paramsJson
        val url = jsonObject.optString("url")
        if (url.isNullOrBlank()) return

        withContext(Dispatchers.Main) {
            OpenWebViewAction(listener, jsonObject, url).invoke()
        }
    }
}
