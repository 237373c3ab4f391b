/*
 * Collects channel, title, id, type and isVipArea from the bridge parameters. When both id and
 * type are non-blank, it runs a ShowBookListAction on the main dispatcher. If channel is absent it
 * becomes "0", and if isVipArea is absent it becomes 0, which reads as false.
 */
package com.tormelin.component.webviewcache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShowBookListHandler(private val data: CDJsInterfaceParamsData, private val listener: CDWebViewJsBridgeListener) {
    suspend fun handle() {
        val jsonObject = data.paramsJson
        val channel = jsonObject.optString("channel", "0")
        val title = jsonObject.optString("title")
        val id = jsonObject.optString("id")
        val type = jsonObject.optString("type")
        val isVipArea = jsonObject.optInt("isVipArea", 0)
        // A blank title is still passed on, because only id and type are required.
        if (id.isNullOrBlank() || type.isNullOrBlank()) return

        withContext(Dispatchers.Main) {
            ShowBookListAction(listener, jsonObject, channel, title, id, type, isVipArea).invoke()
        }
    }
}
