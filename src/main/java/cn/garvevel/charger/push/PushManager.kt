/*
 * Wraps the Alibaba Cloud push SDK for the app's main process. init checks the context, the
 * process, a one-time flag and the credentials, in that order. It then creates the default
 * notification channel, initializes the SDK and registers the device asynchronously. On a
 * successful registration it sets the flag and, for a logged-in user, binds the cached phone
 * number as the push account. The other entry points fetch the cloud push service from the factory
 * on every call and catch any throwable, so calling them before init fails quietly instead of
 * crashing.
 */
package cn.garvevel.charger.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import cn.garvevel.charger.constant.Constants
import cn.garvevel.charger.util.CacheUtil
import cn.garvevel.frame.ext.util.logd
import cn.garvevel.frame.ext.util.logw
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.blankj.utilcode.util.ProcessUtils

/**
 * 阿里云移动推送封装。
 *
 * 负责主进程中推送 SDK 的初始化与账号/通道状态管理。
 * 推送点击跳转由 [PushMessageReceiver] → [PushJumpDispatcher] 处理。
 */
object PushManager {

    /**
     * The channel ID is the key createDefaultNotificationChannel looks up, so changing it creates
     * a second channel rather than renaming the existing one.
     */
    private const val TAG = "PushManager"

    const val CHANNEL_ID_DEFAULT = "合肥充电"
    private const val CHANNEL_NAME_DEFAULT = "通知消息"
    private const val CHANNEL_DESC_DEFAULT = "充电状态、订单及活动等推送通知"

    /**
     * Written in the registration success callback and read in init, hence volatile; it is the
     * only mutable state in this object.
     */
    @Volatile
    private var registered = false

    /**
     * 初始化推送 SDK，仅主进程执行一次。
     */
    fun init(context: Context?) {
        // A null context returns silently; the application context is used so the SDK and the
        // channel lookup hold no Activity.
        val app = context?.applicationContext ?: return
        // Only the main process registers; any other process that calls init stops here without
        // touching the SDK.
        if (!ProcessUtils.isMainProcess()) {
            logd("非主进程(${ProcessUtils.getCurrentProcessName()})，跳过推送注册", TAG)
            return
        }
        // The flag is set only in onSuccess, so a failed or still-pending registration does not
        // block a later init call from reaching the SDK again.
        if (registered) {
            logd("推送 SDK 已注册，跳过", TAG)
            return
        }

        // Either credential being null or blank aborts before any SDK call, leaving the flag false
        // so init can be retried once both values are available.
        val appKey = Constants.PUSH_APP_KEY
        val appSecret = Constants.PUSH_APP_SECRET
        if (appKey.isNullOrBlank() || appSecret.isNullOrBlank()) {
            logw("推送凭据未下发，暂不注册", TAG)
            return
        }

        // 默认通知渠道（Android 8.0+ 必须）
        createDefaultNotificationChannel(app)

        // 初始化阿里云推送 SDK
        PushServiceFactory.init(app, appKey, appSecret)
        val pushService = PushServiceFactory.getCloudPushService()
        pushService.setLogLevel(0)

        // register completes asynchronously; init returns before either callback runs, and account
        // binding waits for onSuccess.
        pushService.register(app, object : CommonCallback {
            override fun onSuccess(response: String?) {
                registered = true
                val did = pushService.deviceId
                logd("推送注册成功 deviceId=$did", TAG)
                // 已登录则绑定账号
                if (CacheUtil.isLogin()) {
                    // Binding happens here only for users already logged in at registration time.
                    bindAccount()
                }
                registerThirdPush(app)
            }

            // Failure only logs; nothing retries automatically, and a later init call is needed to
            // register again.
            override fun onFailed(errorCode: String?, errorMessage: String?) {
                logw("推送注册失败 code=$errorCode msg=$errorMessage", TAG)
            }
        })
    }

    /**
     * 绑定推送账号（登录态）。
     */
    fun bindAccount() {
        // A missing cached user or a null or blank phone number skips binding entirely.
        val phone = CacheUtil.getUser()?.phoneNum
        if (!phone.isNullOrBlank()) {
            bindAccount(phone)
        }
    }

    /**
     * The throwable catch below also covers getCloudPushService failing when init never ran.
     */
    fun bindAccount(account: String) {
        if (account.isBlank()) return
        try {
            PushServiceFactory.getCloudPushService().bindAccount(account, object : CommonCallback {
                override fun onSuccess(response: String?) {
                    logd("推送绑定账号成功 account=$account", TAG)
                }

                override fun onFailed(errorCode: String?, errorMessage: String?) {
                    logw("推送绑定账号失败 code=$errorCode msg=$errorMessage", TAG)
                }
            })
        } catch (t: Throwable) {
            logw("推送绑定账号异常：${t.message}", TAG)
        }
    }

    /**
     * 解绑推送账号（登出时）。
     */
    fun unbindAccount() {
        try {
            PushServiceFactory.getCloudPushService().unbindAccount(object : CommonCallback {
                override fun onSuccess(response: String?) {
                    logd("推送解绑账号成功", TAG)
                }

                override fun onFailed(errorCode: String?, errorMessage: String?) {
                    logw("推送解绑账号失败 code=$errorCode msg=$errorMessage", TAG)
                }
            })
        } catch (t: Throwable) {
            logw("推送解绑账号异常：${t.message}", TAG)
        }
    }

    /**
     * 开启推送通道。
     */
    fun turnOnPush() {
        // Unlike bind and unbind, failures to reach the service are swallowed without a log; only
        // callback errors are logged.
        try {
            PushServiceFactory.getCloudPushService().turnOnPushChannel(object : CommonCallback {
                override fun onSuccess(response: String?) {
                    logd("推送通道已开启", TAG)
                }

                override fun onFailed(errorCode: String?, errorMessage: String?) {
                    logw("开启推送通道失败 code=$errorCode msg=$errorMessage", TAG)
                }
            })
        } catch (t: Throwable) {
            // 尚未初始化，忽略
        }
    }

    /**
     * 关闭推送通道。
     */
    fun turnOffPush() {
        try {
            PushServiceFactory.getCloudPushService().turnOffPushChannel(object : CommonCallback {
                override fun onSuccess(response: String?) {
                    logd("推送通道已关闭", TAG)
                }

                override fun onFailed(errorCode: String?, errorMessage: String?) {
                    logw("关闭推送通道失败 code=$errorCode msg=$errorMessage", TAG)
                }
            })
        } catch (t: Throwable) {
            // 尚未初始化，忽略
        }
    }

    /**
     * 获取 deviceId，未注册返回 null。
     */
    fun getDeviceId(): String? = try {
        // Any throwable from the factory or the property read, for example before init, turns into
        // null.
        PushServiceFactory.getCloudPushService().deviceId
    } catch (t: Throwable) {
        null
    }

    /**
     * 厂商通道注册预留位，当前为空实现。
     */
    @Suppress("UNUSED_PARAMETER")
    private fun registerThirdPush(context: Context) {
    }

    /**
     * Channels exist only from API 26, so older devices return immediately. An existing channel
     * with this ID is left untouched, so edits to the name, importance or description here do not
     * reach devices that already created it.
     */
    private fun createDefaultNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        if (manager.getNotificationChannel(CHANNEL_ID_DEFAULT) != null) return
        val channel = NotificationChannel(
            CHANNEL_ID_DEFAULT,
            CHANNEL_NAME_DEFAULT,
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = CHANNEL_DESC_DEFAULT
            enableLights(true)
            enableVibration(true)
        }
        manager.createNotificationChannel(channel)
        logd("默认通知渠道已注册 id=$CHANNEL_ID_DEFAULT", TAG)
    }
}
