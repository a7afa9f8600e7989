// Stand-in for DCloud uni-MP's DCUniMPSDK (the uni mini-program host runtime is a native host
// program, not available here). initialize succeeds (callback posted on the main looper);
// releaseWgtToRunPath "installs" an app if its .wgt file exists; openUniMP shows nothing and
// returns a handle recording what was asked.
// Test hooks: `opened` (the handles openUniMP returned, oldest first) and sendEventFromMiniApp(),
// which is how a mini app's event reaches the app here.
package io.dcloud.feature.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.dcloud.feature.sdk.Interface.IUniMP
import io.dcloud.feature.unimp.DCUniMPJSCallback
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration
import org.json.JSONObject
import java.io.File

class DCUniMPSDK private constructor() {
    private val main = Handler(Looper.getMainLooper())
    private val released = mutableSetOf<String>()
    private val openedList = mutableListOf<IUniMP>()
    private var eventCallback: ((String?, String?, Any?, DCUniMPJSCallback?) -> Unit)? = null

    var isInitialize: Boolean = false
        private set

    /** Test hook: every IUniMP openUniMP returned, oldest first. */
    val opened: List<IUniMP> get() = openedList.toList()

    fun initialize(context: Context, config: DCSDKInitConfig, callback: (Boolean) -> Unit) {
        main.post {
            isInitialize = true
            callback(true)
        }
    }

    fun setOnUniMPEventCallBack(callback: (appId: String?, event: String?, data: Any?, callback: DCUniMPJSCallback?) -> Unit) {
        eventCallback = callback
    }

    fun isExistsApp(appId: String?): Boolean = appId != null && appId in released

    /** Code 1 when config.wgtPath names an existing file (the app counts as released), else -1. */
    fun releaseWgtToRunPath(appId: String?, config: UniMPReleaseConfiguration, callback: IUniMPReleaseCallBack) {
        val ok = appId != null && File(config.wgtPath).isFile
        if (ok) released += appId!!
        main.post {
            if (ok) callback.onCallBack(1, "success") else callback.onCallBack(-1, "wgt not found: ${config.wgtPath}")
        }
    }

    fun openUniMP(context: Context, appId: String?, config: UniMPOpenConfiguration): IUniMP {
        check(isInitialize) { "DCUniMPSDK is not initialized" }
        return RunningApp(appId, config.path, config.extraData, config.arguments).also { openedList += it }
    }

    private class RunningApp(
        override val appId: String?,
        override val path: String?,
        override val extraData: JSONObject,
        override val arguments: JSONObject,
    ) : IUniMP {
        private val events = mutableListOf<Pair<String, Any?>>()
        override var isRunning = true
        override val sentEvents get() = events.toList()
        override fun showUniMP() = isRunning
        override fun closeUniMP() = isRunning.also { isRunning = false }
        override fun sendUniMPEvent(event: String, data: Any?) = isRunning.also { events += event to data }
    }

    /**
     * Test hook: how a mini app's event reaches the app here. Calls the event callback the app set,
     * with a Map or JSON-object text turned into a com.alibaba.fastjson.JSONObject (other data as is).
     */
    fun sendEventFromMiniApp(appId: String, event: String, data: Any?, callback: DCUniMPJSCallback?) {
        val payload: Any? = when {
            data is com.alibaba.fastjson.JSONObject -> data
            data is Map<*, *> -> com.alibaba.fastjson.JSONObject(data.entries.associate { it.key.toString() to it.value })
            data is org.json.JSONObject -> com.alibaba.fastjson.JSON.parseObject(data.toString())
            data is String && data.trimStart().startsWith("{") -> com.alibaba.fastjson.JSON.parseObject(data)
            else -> data
        }
        eventCallback?.invoke(appId, event, payload, callback)
    }

    companion object {
        private val sdk by lazy { DCUniMPSDK() }

        @JvmStatic
        fun getInstance(): DCUniMPSDK = sdk
    }
}
