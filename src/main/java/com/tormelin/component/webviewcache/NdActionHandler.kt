/*
 * Reads ndaction from the bridge parameters and, when it is not blank, runs an NdActionCall with
 * it on the main dispatcher, suspending until that call finishes.
 */
package com.tormelin.component.webviewcache

import com.tormelin.component.webviewcache.CDJsInterface.NdActionCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NdActionHandler(private val data: CDJsInterfaceParamsData, private val cdji: CDJsInterface) {
    suspend fun handle() {
        val jsonObject = data.paramsJson
        val ndaction = jsonObject.optString("ndaction")
        // optString returns an empty string for a missing key, so an absent ndaction and a blank
        // one both end here.
        if (ndaction.isNullOrBlank()) return

        withContext(Dispatchers.Main) {
            NdActionCall(cdji, jsonObject, ndaction).invoke()
        }
    }
}
