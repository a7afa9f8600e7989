/*
 * Sends a push click's scheme to AppUtils.openSchemeOperation, the app's own util class, on the
 * main thread. If no Activity exists yet, it stores the scheme with a timestamp and starts the
 * launcher Activity instead. consumePending later reads and clears that stored scheme and opens it
 * if it is not older than five minutes. The cold-start path only works if consumePending is called
 * after dispatch has stored a scheme.
 */
package cn.garvevel.charger.push

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import cn.garvevel.charger.util.AppUtils
import cn.garvevel.frame.ext.util.logd
import cn.garvevel.frame.ext.util.logw

import com.blankj.utilcode.util.ActivityUtils

/**
 * 推送点击的统一分发入口。
 *
 * 处理两件事：
 *  1. 在主线程调 [AppUtils.openSchemeOperation] 跳转到对应页面；
 *  2. 冷启动场景下 App 未起来前先暂存 scheme，等 App 启动后由 [consumePending] 补跳。
 */
object PushJumpDispatcher {

    private const val TAG = "PushJumpDispatcher"
    // 冷启动补跳：超过该阈值的暂存 scheme 视为已过期
    private const val PENDING_TTL_MS = 5 * 60 * 1000L

    private val mainHandler = Handler(Looper.getMainLooper())

    // 冷启动补跳缓存：scheme + 写入时刻（elapsedRealtime）
    @Volatile private var pendingScheme: String? = null
    /**
     * Volatile because dispatch writes these on the main thread, while consumePending reads them
     * on whatever thread calls it.
     */
    @Volatile private var pendingAt: Long = 0

    /**
     * 派发一次推送跳转。任意线程可调用；内部会自动切到主线程再走 [AppUtils.openSchemeOperation]。
     *
     * - App 已唤起（有 Activity）：直接走 openSchemeOperation。
     * - App 未启动（冷启动）：暂存 scheme 并主动拉起 App，之后由 [consumePending] 触发补跳。
     */
    fun dispatch(context: Context?, scheme: String?) {
        // Null or blank schemes are dropped before the thread hop, so nothing is stored and the
        // app is not launched.
        if (scheme.isNullOrBlank()) return
        mainHandler.post {
            runCatching {
                // An empty Activity list is treated as a cold start. A second cold dispatch before
                // launch overwrites the stored scheme, so only the latest is kept.
                if (ActivityUtils.getActivityList().isEmpty()) {
                    // 冷启动：暂存 + 拉起 App
                    logd("推送跳转（冷启动，暂存待补跳）scheme=$scheme", TAG)
                    pendingScheme = scheme
                    pendingAt = SystemClock.elapsedRealtime()
                    // With a null context launchApp does nothing, but the scheme stays stored for
                    // consumePending.
                    launchApp(context)
                } else {
                    logd("推送跳转（App 已唤起）scheme=$scheme", TAG)
                    AppUtils.openSchemeOperation(scheme)
                }
            }.onFailure { logw("推送跳转失败 scheme=$scheme err=${it.message}", TAG) }
        }
    }

    /**
     * App 启动后调用：取出暂存的冷启动 scheme 并清空，未过期时在主线程补跳；过期的会被丢弃。
     */
    fun consumePending() {
        val scheme = pendingScheme ?: return
        // Cleared before the age check, so an expired scheme is discarded rather than kept for a
        // later call.
        pendingScheme = null
        // Uses > rather than >=: stored at 10000 and consumed at 310000 is exactly 300000 and is
        // kept; at 310001 it is dropped.
        if (SystemClock.elapsedRealtime() - pendingAt > PENDING_TTL_MS) {
            logw("待跳转 scheme 已过期，丢弃 scheme=$scheme", TAG)
            return
        }
        logd("消费待跳转 scheme=$scheme", TAG)
        mainHandler.post {
            runCatching { AppUtils.openSchemeOperation(scheme) }
                .onFailure { logw("补跳失败 scheme=$scheme err=${it.message}", TAG) }
        }
    }

    private fun launchApp(context: Context?) {
        val app = context?.applicationContext ?: return
        // Null when the package declares no launcher Activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        if (intent == null) {
            logw("未找到 LAUNCHER intent，无法拉起 App", TAG)
            return
        }
        // Needed because the start comes from the application context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        runCatching { app.startActivity(intent) }
            .onFailure { logw("拉起 App 失败：${it.message}", TAG) }
    }
}
