/*
 * Forwards a book-list request to the listener's showBookList and turns the integer isVipArea into
 * a boolean flag.
 */
package com.tormelin.component.webviewcache

import org.json.JSONObject

class ShowBookListAction(
    private val listener: CDWebViewJsBridgeListener,
    private val paramsJson: JSONObject,
    private val channel: String,
    private val title: String,
    private val id: String,
    private val type: String,
    private val isVipArea: Int
) {
    fun invoke() {
        // Only 1 counts as true, so values such as 0, 2 or -1 all give false.
        listener.showBookList(paramsJson, channel, title, id, type, isVipArea == 1)
    }
}
