/*
 * Imitates a poor network. It blocks the calling thread for delayMs, then throws with a chance of
 * failureRate percent: with 30, a draw from 1..100 that is at most 30 fails.
 */
package cn.garvevel.charger.config.interceptor

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class WeakNetworkInterceptor(
    // 模拟网络延迟的毫秒数
    private val delayMs: Long = 2000,
    // 模拟请求失败的概率（0-100）
    private val failureRate: Int = 0
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // 模拟网络延迟
        if (delayMs > 0) {
            Thread.sleep(delayMs)
        }

        // 模拟概率性失败
        if (failureRate > 0 && (1..100).random() <= failureRate) {
            throw IOException("模拟弱网环境下的连接异常")
        }

        return chain.proceed(chain.request())
    }
}
