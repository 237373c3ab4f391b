/*
 * Builds a ReadBookAction from the bridge parameters and runs it on the main dispatcher, unless
 * bookId is blank or missing.
 */
package com.tormelin.component.webviewcache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReadBookHandler(private val data: CDJsInterfaceParamsData, private val listener: CDWebViewJsBridgeListener) {
    suspend fun handle() {
        val jsonObject = data.paramsJson
        val bookId = jsonObject.optString("bookId")
        // A missing chapterIndex becomes -1 and a missing pageIndex becomes 0, so only bookId can
        // stop the request.
        val chapterIndex = jsonObject.optInt("chapterIndex", -1)
        val pageIndex = jsonObject.optInt("pageIndex", 0)
        if (bookId.isNullOrBlank()) return

        withContext(Dispatchers.Main) {
            ReadBookAction(listener, jsonObject, bookId, chapterIndex, pageIndex).invoke()
        }
    }
}
