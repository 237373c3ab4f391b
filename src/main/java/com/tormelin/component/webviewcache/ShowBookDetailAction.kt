/*
 * Passes the stored parameters and book id to the listener's showBookDetail when invoked.
 */
package com.tormelin.component.webviewcache

import org.json.JSONObject

class ShowBookDetailAction(
    private val listener: CDWebViewJsBridgeListener,
    private val paramsJson: JSONObject,
    private val bookId: String
) {
    fun invoke() {
        listener.showBookDetail(paramsJson, bookId)
    }
}
