/*
 * Holds a read request and passes the parameters, book id, chapter index and page index unchanged
 * to the listener's readBook.
 */
package com.tormelin.component.webviewcache

import org.json.JSONObject

class ReadBookAction(
    private val listener: CDWebViewJsBridgeListener,
    private val paramsJson: JSONObject,
    private val bookId: String,
    private val chapterIndex: Int,
    private val pageIndex: Int
) {
    fun invoke() {
        listener.readBook(paramsJson, bookId, chapterIndex, pageIndex)
    }
}
