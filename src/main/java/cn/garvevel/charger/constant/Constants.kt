package cn.garvevel.charger.constant

import cn.garvevel.charger.util.CacheUtil

/**
 * 常量：三方 SDK 的 key 由服务端的 app 配置下发
 */
object Constants {
    /** 微信开放平台 appId **/
    const val WX_APP_ID = "YOUR_WX_APP_ID"

    /** 拉起的微信小程序版本：0 正式版，1 开发版，2 体验版 **/
    const val WX_MINI_PROGRAM_TYPE = 0
    const val WX_MINI_PROGRAM_TYPE_ENV = WX_MINI_PROGRAM_TYPE

    /** 是否为预览（Compose Preview 下使用示例数据） **/
    const val IS_PREVIEW = false

    val UM_APP_KEY: String get() = CacheUtil.getAppConfig()?.umVerifyAppKey ?: ""

    val UNIAPP_ID: String? get() = CacheUtil.getAppConfig()?.uniAppId

    val PUSH_APP_KEY: String? get() = CacheUtil.getAppConfig()?.aliyunPushAppKey

    val PUSH_APP_SECRET: String? get() = CacheUtil.getAppConfig()?.aliyunPushAppSecret
}
