package cn.garvevel.charger.data.model

import com.google.gson.annotations.SerializedName

/**
 * 单条消息
 */
data class ResMessage(

    /**
     * 消息ID
     */
    val id: Long? = null,

    // JSON 字段为 "pushTitle"、"pushContent"、"pushTime"
    @SerializedName("pushTitle")
    val title: String? = null,

    @SerializedName("pushContent")
    val content: String? = null,

    @SerializedName("pushTime")
    val messageTime: String? = null,

    // JSON: "isRead": true/false，默认值为 false
    @SerializedName("isRead")
    val read: Boolean? = false,

    /**
     * 消息业务场景码
     */
    val sceneCode: String? = null,

    /**
     * 点击跳转 scheme
     */
    val scheme: String? = null,
) {
    // 工具方法：是否已读（不影响 Gson）
    val isRead: Boolean
        get() = read == true
}
