/*
 * Takes calls from a page through a JavaScript bridge, parses their parameters and routes each
 * call by event name, either to a handler or to the screen's listener. postMessage returns at once
 * and launches dispatch on a background coroutine scope. Calls into the listener switch to the
 * main thread. Tasks that answer put a response map into the call data and then call
 * responseToWebView, which runs the page's callback on the view's thread.
 */
package com.tormelin.component.webviewcache

import android.webkit.JavascriptInterface
import com.tormelin.component.webviewcache.util.JsonObjectMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

open class CDJsInterface {

    /**
     * This is set from outside. While it is null, dispatch drops every call and responseToWebView
     * sends nothing.
     */
    var webView: CDWebView? = null

    /**
     * SupervisorJob keeps one failing dispatch from cancelling the other calls launched in this
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * A call from the page: window.cdJsBridge.postMessage(eventName, paramsJson, token, callback).
     * Unparsable parameters count as none.
     */
    @JavascriptInterface
    fun postMessage(eventName: String?, params: String?, token: String?, callback: String?) {
        // A null or blank event name drops the call, and the page gets no reply.
        if (eventName.isNullOrBlank()) return
        val json = try {
            // Parameters such as "{bad" throw a JSON exception, which the catch turns into an
            // empty object, so handlers fall back to their defaults.
            if (params.isNullOrBlank()) JSONObject() else JSONObject(params)
        } catch (e: Exception) {
            JSONObject()
        }
        val data = CDJsInterfaceParamsData(eventName, json, token, callback)
        // The page's call does not wait for the handler, so several calls may finish in any order.
        scope.launch { dispatch(data) }
    }

    /** Hands the call to the handler of its event; other events go to the screen as requests. */
    suspend fun dispatch(data: CDJsInterfaceParamsData) {
        // The listener is read on the main thread. With no view or no listener, the call ends here
        // and no callback runs.
        val listener = withContext(Dispatchers.Main) { webView?.cdJsBridgeListener } ?: return
        // An event name with no match goes to the else branch, which passes the name on unchanged
        // as a generic request.
        when (data.eventName) {
            "ndAction" -> NdActionHandler(data, this).handle()
            "readBook" -> ReadBookHandler(data, listener).handle()
            "showBookDetail" -> ShowBookDetailHandler(data, listener).handle()
            "showBookList" -> ShowBookListHandler(data, listener).handle()
            "openWebView" -> OpenWebViewHandler(data, listener).handle()
            "firebaseDataReport" -> FirebaseDataReportTask(data, this).run()
            "selectIndexVipPay" -> SelectIndexVipPayTask(data, listener).run()
            "nativeTitleBarVisible" -> TitleBarVisibilityTask(data, this, listener).run()
            "closePage" -> withContext(Dispatchers.Main) { listener.closePage() }
            "enableNativePullToRefresh" -> withContext(Dispatchers.Main) { listener.enableNativePullToRefresh() }
            "disableNativePullToRefresh" -> withContext(Dispatchers.Main) { listener.disableNativePullToRefresh() }
            else -> JsBridgeRequestTask(data, this, data.eventName).run()
        }
    }

    /** Calls the page's callback with the answer and the call's token. */
    fun responseToWebView(data: CDJsInterfaceParamsData) {
        val view = webView ?: return
        val callback = data.callback
        // Calls without a callback are one-way, so any response data is dropped.
        if (callback.isNullOrBlank()) return
        // A null response map gives "{}".
        val resp = JSONObject(data.respData ?: HashMap<String, Any>()).toString()
        view.post { view.runJavaScript(callback, resp, data.token) }
    }

    class FirebaseDataReportTask(
        private val data: CDJsInterfaceParamsData,
        private val cdJsInterface: CDJsInterface
    ) {
        suspend fun run() {
            try {
                val paramsJson = data.paramsJson
                val eventName = paramsJson.optString("eventName", "")
                if (eventName.isBlank()) return

                // A missing or non-object "eventParams" is reported as an empty set of parameters.
                val eventParams = paramsJson.optJSONObject("eventParams") ?: JSONObject()
                val params = try {
                    JsonObjectMapper.toMap(eventParams)
                } catch (e: Exception) {
                    // If the map conversion fails, the event is still reported, with empty
                    // parameters.
                    HashMap()
                }

                withContext(Dispatchers.Main) {
                    // The listener is looked up again here, so the report is skipped if the view
                    // or listener was cleared after dispatch.
                    cdJsInterface.webView?.cdJsBridgeListener?.firebaseDataReport(eventName, params)
                }
            } catch (e: Exception) {
                // reporting failures are ignored
            }
        }
    }

    class SelectIndexVipPayTask(
        private val data: CDJsInterfaceParamsData,
        private val listener: CDWebViewJsBridgeListener
    ) {
        suspend fun run() {
            val paramsJson = data.paramsJson
            // A missing or non-numeric "selectIndex" becomes 0.
            val selectIndex = paramsJson.optInt("selectIndex", 0)
            withContext(Dispatchers.Main) {
                listener.showVipPayView(paramsJson, selectIndex)
            }
        }
    }

    class JsBridgeRequestTask(
        private val data: CDJsInterfaceParamsData,
        private val cdJsInterface: CDJsInterface,
        private val eventName: String
    ) {
        suspend fun run() {
            val paramsJson = data.paramsJson
            // The listener's result is used as the reply. A null or empty map means the page gets
            // no callback.
            val respData = withContext(Dispatchers.Main) {
                cdJsInterface.webView?.cdJsBridgeListener?.onReceiveJsBridgeRequest(
                    eventName,
                    paramsJson
                )
            } as HashMap<String, Any>?

            if (!respData.isNullOrEmpty()) {
                data.respData = respData
                cdJsInterface.responseToWebView(data)
            }
        }
    }

    class TitleBarVisibilityTask(
        private val data: CDJsInterfaceParamsData,
        private val cdJsInterface: CDJsInterface,
        private val listener: CDWebViewJsBridgeListener
    ) {
        suspend fun run() {
            val paramsJson = data.paramsJson
            // A missing "visible" counts as true, so the title bar is shown.
            val visible = paramsJson.optBoolean("visible", true)
            val code = withContext(Dispatchers.Main) {
                listener.nativeTitleBarVisible(visible)
            }
            // Unlike a request, this always replies, as {"result": code}, provided the call
            // carries a callback.
            val respData = hashMapOf<String, Any>("result" to code)
            data.respData = respData
            cdJsInterface.responseToWebView(data)
        }
    }

    class NdActionCall(
        private val cdJsInterface: CDJsInterface,
        private val paramsJson: JSONObject,
        private val eventName: String
    ) {
        /**
         * This calls the listener's ndAction in the caller's coroutine context, with no switch to
         * the main thread, and does nothing while the view or listener is null.
         */
        suspend operator fun invoke() {
            cdJsInterface.webView?.cdJsBridgeListener?.ndAction(paramsJson, eventName)
        }
    }

}
