// Stand-in for DCloud uni-MP's running mini-program handle (the uni mini-program host runtime is
// not available here). Nothing is shown; DCUniMPSDK.openUniMP's handle records what it was opened
// with and the events the app sends to it.
package io.dcloud.feature.sdk.Interface

import org.json.JSONObject

interface IUniMP {
    val appId: String?
    val path: String?
    val extraData: JSONObject
    val arguments: JSONObject
    val isRunning: Boolean

    /** Events the app sent to the mini app, in order: (event, data). */
    val sentEvents: List<Pair<String, Any?>>

    fun showUniMP(): Boolean
    fun closeUniMP(): Boolean
    fun sendUniMPEvent(event: String, data: Any?): Boolean
}
