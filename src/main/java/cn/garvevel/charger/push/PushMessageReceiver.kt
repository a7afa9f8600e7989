/*
 * Receives callbacks from the Alibaba push SDK. When a notification arrives, either as a system
 * notification or in-app, it shows a banner through PushBannerManager with the extra scheme value.
 * When one is opened or clicked, the extras arrive as a JSON string and go through handleOpen.
 * handleOpen reports the message id as read on a background coroutine, then passes the scheme to
 * PushJumpDispatcher. Pass-through messages and removals are only logged.
 */
package cn.garvevel.charger.push

import android.content.Context
import cn.garvevel.charger.data.repository.MessageRepository
import cn.garvevel.frame.ext.util.logd
import cn.garvevel.frame.ext.util.logw
import com.alibaba.sdk.android.push.MessageReceiver
import com.alibaba.sdk.android.push.notification.CPushMessage
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 推送消息接收器。
 *
 * 通知点击时解析 scheme / 消息ID，上报已读并分发跳转。
 */
class PushMessageReceiver : MessageReceiver() {

    /**
     * These keys are read both from the map extras on arrival and from the JSON string extras on
     * open.
     */
    companion object {
        private const val TAG = "PushMessageReceiver"
        const val KEY_SCHEME = "scheme"
        const val KEY_ID = "id"
    }

    /**
     * The repository is looked up through this Hilt entry point from the application context
     * rather than injected into the receiver.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface MessageEntryPoint {
        fun messageRepository(): MessageRepository
    }

    /** 通知到达 */
    override fun onNotification(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: MutableMap<String, String>?
    ) {
        logd("onNotification title=$title summary=$summary extra=$extraMap", TAG)
        // A null extras map or a missing scheme passes null to the banner.
        PushBannerManager.show(title, summary, extraMap?.get(KEY_SCHEME))
    }

    /** 透传消息 */
    override fun onMessage(context: Context?, message: CPushMessage?) {
        logd("onMessage title=${message?.title} content=${message?.content}", TAG)
    }

    /** 通知被打开 */
    override fun onNotificationOpened(
        context: Context,
        title: String?,
        summary: String?,
        extraMap: String?
    ) {
        logd("onNotificationOpened title=$title extra=$extraMap", TAG)
        handleOpen(context, extraMap)
    }

    /** 通知被点击，无动作 */
    override fun onNotificationClickedWithNoAction(
        context: Context,
        title: String?,
        summary: String?,
        extraMap: String?
    ) {
        logd("onNotificationClickedWithNoAction title=$title extra=$extraMap", TAG)
        handleOpen(context, extraMap)
    }

    /** 应用内通知到达 */
    override fun onNotificationReceivedInApp(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: MutableMap<String, String>?,
        openType: Int,
        openActivity: String?,
        openUrl: String?
    ) {
        logd("onNotificationReceivedInApp title=$title extra=$extraMap", TAG)
        PushBannerManager.show(title, summary, extraMap?.get(KEY_SCHEME))
    }

    /** 通知被删除 */
    override fun onNotificationRemoved(context: Context?, messageId: String?) {
        logd("onNotificationRemoved messageId=$messageId", TAG)
    }

    /**
     * The read report runs before the scheme check, so a notification with an id but no scheme is
     * still marked read, just not dispatched.
     */
    private fun handleOpen(context: Context, extraMap: String?) {
        // 点击推送上报已读。
        markMessageRead(context, parseMsgId(extraMap))
        val scheme = parseScheme(extraMap) ?: return
        PushJumpDispatcher.dispatch(context, scheme)
    }

    private fun markMessageRead(context: Context?, msgId: String?) {
        // The id must parse as a Long: "42" becomes 42, while "abc", an empty value or null skips
        // the report.
        val id = msgId?.toLongOrNull() ?: return
        val appContext = context?.applicationContext ?: return
        val repo = EntryPointAccessors.fromApplication(appContext, MessageEntryPoint::class.java)
            .messageRepository()
        // A fresh scope per call, not tied to the receiver; launch returns at once and the report
        // finishes in the background.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                repo.readMessage(id)
                logd("推送点击已读上报成功 id=$id", TAG)
            } catch (t: Throwable) {
                // 失败不在UI层提示，仅记录。
                logw("推送点击已读上报失败 id=$id err=${t.message}", TAG)
            }
        }
    }

    /** 从透传extra中提取scheme字段，解析失败返回null */
    private fun parseScheme(extraMap: String?): String? {
        // For extras {"scheme":"x","id":42}, optString yields "x" here and "42" in parseMsgId,
        // since it converts numbers to strings. A missing key gives "", which becomes null.
        // Malformed JSON throws inside the try and also yields null.
        if (extraMap.isNullOrBlank()) return null
        return try {
            val json = JSONObject(extraMap)
            val scheme = json.optString(KEY_SCHEME)
            if (scheme.isNullOrBlank()) null else scheme
        } catch (t: Throwable) {
            null
        }
    }

    /** 从透传extra中提取id字段（消息ID），解析失败返回null */
    private fun parseMsgId(extraMap: String?): String? {
        if (extraMap.isNullOrBlank()) return null
        return try {
            val json = JSONObject(extraMap)
            val id = json.optString(KEY_ID)
            if (id.isNullOrBlank()) null else id
        } catch (t: Throwable) {
            null
        }
    }
}
