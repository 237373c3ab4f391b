/*
 * Reads bookId from the bridge parameters and ends the call if it is blank or missing; otherwise
 * it runs a ShowBookDetailAction on the main dispatcher.
 */
package com.tormelin.component.webviewcache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShowBookDetailHandler(private val data: CDJsInterfaceParamsData, private val listener: CDWebViewJsBridgeListener) {
    suspend fun handle() {
        val jsonObject = data.paramsJson
        val bookId = jsonObject.optString("bookId")
        if (bookId.isNullOrBlank()) return

        withContext(Dispatchers.Main) {
            ShowBookDetailAction(listener, jsonObject, bookId).invoke()
        }
    }
}
