/*
 * Adds identity, client and signature headers to each request that passes through, then sends it
 * on. The token, uid, tenant id and secret are read from CacheUtil on every call, so the headers
 * match whatever is cached when the request goes out. The signature is the lowercase SHA-256 hex
 * of StringUtils.getSafeStrings over four parts: the query, the body text, an
 * appId/nonce/timestamp string and the secret. The same nonce and timestamp are also sent as
 * headers.
 */
package cn.garvevel.charger.config.interceptor

import cn.garvevel.charger.BuildConfig
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.CacheUtil
import cn.garvevel.charger.util.StringUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.TimeUtils
import java.io.IOException
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * <p>Description: 自定义token请求头工具类</p>
 */
class MyHeadInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val user = CacheUtil.getUser()
        val token = user?.token
        val uid = user?.uid
        val request = chain.request()
        val requestBuilder = request.newBuilder()
        var sign = ""
        val timestamp = TimeUtils.getNowMills().toString()
        val nonce = AppUtils.generateRandomHex32()
        // The body is copied into a fresh buffer to get its text for signing. A request without a
        // body, such as a GET, gives an empty string.
        val okioBuffer = Buffer().apply {
            request.body?.writeTo(this@apply)
        }
        val tmpRequestBodyStr = okioBuffer.readUtf8()
        // 签名验证前的 bodyStr：如果是 GET 请求直接 query 参数和 signHeader
        // 如果是 POST 请求：query 参数 ＋ body ＋ signHeader
        try {
            // 完整的待签名字符串
            val url = request.url
            sign = EncryptUtils.encryptSHA256ToString(
                StringUtils.getSafeStrings(
                    url.query,
                    tmpRequestBodyStr,
                    "appId=YOUR_APP_ID" + "&nonce=" + nonce + "&timestamp=" + timestamp,
                    CacheUtil.getAppConfig()?.secret
                )
            ).lowercase(Locale.getDefault())
        } catch (e: Exception) {
            // If signing throws, sign stays an empty string and the request is still sent with
            // that value.
            e.printStackTrace()
        }
        // The Authorization header is left out when there is no cached user or when the token is
        // null or empty.
        if (!token.isNullOrEmpty()) {
            requestBuilder.addHeader("Authorization", "bearer $token")
        }
        uid?.let {
            requestBuilder.addHeader("userId", uid.toString())
        }
        if (CacheUtil.getAppInfo( ) != null && CacheUtil.getAppInfo()?.tenantId != null) {
            requestBuilder.addHeader("tenantId", CacheUtil.getAppInfo()?.tenantId.toString());
        }
        requestBuilder
            .addHeader("terminalType", "40")  ////终端类型,
            .addHeader("clientChannel", "1")  ////客户端渠道,
            .addHeader("os", "Android")  ////操作系统,
            .addHeader("appVersion", BuildConfig.VERSION_NAME) ////客户端应用版本号,
            .addHeader("appId", "YOUR_APP_ID") ////应用id,
            .addHeader("timestamp", timestamp) ////时间戳,
            .addHeader("nonce", nonce) ////随机字符串（32位）,
            .addHeader("sign", sign) ////签名,
            .addHeader("X-Device-ID", CacheUtil.getUUID()) ////设备id， X-Device-ID 必填
            .addHeader("productSource", "10004") ////产品来源， productSource 必填
        return chain.proceed(requestBuilder.build())

    }
}
