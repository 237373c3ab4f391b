package com.tormelin.component.webviewcache

import com.tormelin.component.webviewcache.util.JsonObjectMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

open class CDJsInterface {

    class FirebaseDataReportTask(
        private val data: CDJsInterfaceParamsData,
        private val cdJsInterface: CDJsInterface
    ) {
        suspend fun run() {
            try {
                val paramsJson = data.paramsJson
                val eventName = paramsJson.optString("eventName", "")
                // A missing or blank eventName drops the report.
                if (eventName.isBlank()) return

                val eventParams = paramsJson.optJSONObject("eventParams") ?: JSONObject()
                // Unconvertible eventParams fall back to an empty map, so the event is still
                // reported.
                val params = try {
                    JsonObjectMapper.toMap(eventParams)
                } catch (e: Exception) {
                    HashMap()
                }

                withContext(Dispatchers.Main) {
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
            // Defaults to 0 when the key is missing.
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
            // Null when the webView or its listener is absent; a null or empty result sends no
            // response to the page.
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
            // A missing key defaults to true, so the title bar is shown.
            val visible = paramsJson.optBoolean("visible", true)
            val code = withContext(Dispatchers.Main) {
                listener.nativeTitleBarVisible(visible)
            }
            // A response is always sent, carrying the listener's return value under "result".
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
         * Runs on the caller's dispatcher with no switch to Main, and does nothing when the
         * webView or its listener is null.
         */
        suspend operator fun invoke() {
            cdJsInterface.webView?.cdJsBridgeListener?.ndAction(paramsJson, eventName)
        }
    }

}
