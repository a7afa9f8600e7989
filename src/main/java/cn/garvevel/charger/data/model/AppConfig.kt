/*
 * Holds the app's remote configuration as one immutable value. Every field is nullable and
 * defaults to false, an empty string, an empty list or 0, so an object built with keys left out is
 * still complete. Readers must still handle null, since the types allow it.
 */
package cn.garvevel.charger.data.model

import cn.garvevel.charger.util.annotation.CustomFastListDeserializer
import cn.garvevel.charger.util.annotation.CustomListDeserializer
import com.alibaba.fastjson.annotation.JSONField
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

data class AppConfig(
    /** 是否需要开启一键验证 **/
    val enableUVerify: Boolean? = false,
    /** 一键验证使用的密钥 **/
    val umVerifySecretKey: String? = "",
    /** 一键验证使用的appKey **/
    val umVerifyAppKey: String? = "",
    /** app客服电话 **/
    val appServerTel: String? = "",
    /** app是否开启灰色UI **/
    val enableGreyUI: Boolean? = false,
    /** ICP备案号跳转地址 **/
    val beianUrl: String? = "",
    /** ICP备案号 **/
    val beian: String?="",
    /** 账号注销跳转地址 **/
    val destroyAccountUrl:String?="",
    /** SDK收集列表地址 **/
    val sdkCollectListURL:String?="",
    /** 应用信息收集列表地址 **/
    val useInfoCollectListURL:String?="",
    /** uniapp的appId **/
    val uniAppId:String?="",
    /** 密钥 **/
    val secret:String?="",
    /** 阿里云推送SDK的appKey **/
    val aliyunPushAppKey:String?="",
    /** 阿里云推送SDK的密钥 **/
    val aliyunPushAppSecret:String?="",
    /** webView白名单 **/
    @field:JSONField(deserializeUsing = CustomFastListDeserializer::class)
    @JsonDeserialize(using = CustomListDeserializer::class)
    val webHostWhiteList: List<String>? = emptyList(),
    /** 扫码webView白名单 **/
    @field:JSONField(deserializeUsing = CustomFastListDeserializer::class)
    @JsonDeserialize(using = CustomListDeserializer::class)
    val qrCodeHostWhiteList: List<String>? = emptyList(),
    val feedBackUrl: String? = "",
    val businessLicense:String? = "",
    val showAdGap:Long? = 0,
)
