package cn.garvevel.charger.config.interceptor.logging

import cn.garvevel.frame.ext.util.logd
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * 打印请求与响应的 Header / Body
 */
class NetLogInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body?.let { b -> Buffer().also { b.writeTo(it) }.readUtf8() }
        logd("--> ${request.method} ${request.url}\n${request.headers}${body ?: ""}", TAG)
        val response = chain.proceed(request)
        // peekBody keeps the body readable for the converters
        logd("<-- ${response.code} ${request.url}\n${response.peekBody(MAX_LOG_BYTES).string()}", TAG)
        return response
    }

    companion object {
        private const val TAG = "NetLog"
        private const val MAX_LOG_BYTES = 64 * 1024L
    }
}
