/*
 * Helpers for network calls: parse turns a coded response into its data or an AppException, and
 * retryIO reruns a suspending block with delays between failures.
 */
package cn.garvevel.charger.app.base

import cn.garvevel.charger.data.model.AppException
import cn.garvevel.charger.data.model.BaseCodeResponse
import cn.garvevel.charger.data.model.isSuccess
import kotlinx.coroutines.delay
import kotlin.ranges.coerceAtMost
import timber.log.Timber

fun <T> BaseCodeResponse<T>.parse(
    throwError: Boolean = true,
    catchFunc: ((AppException) -> Unit)? = null
): T? = if (isSuccess()) {
    data
} else if (catchFunc != null) {
    catchFunc(
        AppException(
            code,
            msg
        )
    )
    null
} else if (throwError) {
    throw AppException(
        code,
        msg
    )
} else null

suspend fun <T> retryIO(
    times: Int = 3,
    initialDelayMillis: Long = 1000,
    maxDelayMillis: Long = 1000,
    factor: Double = 1.0,
    block: suspend () -> T
): T {
    var currentDelay = initialDelayMillis
    // The loop makes times − 1 guarded attempts and the final call is unguarded, so its exception
    // reaches the caller; with times 1 or less the block runs once.
    repeat(times - 1) { attempt ->
        try {
            return block()
        } catch (e: Exception) {
            Timber.tag("retryIO")
                .w(e, "Attempt ${attempt + 1} failed, retrying in $currentDelay ms")
        }
        // 等待一段时间再重试 可以使用Thread.sleep() 或kotlin提供的delay挂起
        delay(currentDelay)
        // With the defaults every wait is 1000 ms; with initial 500, factor 2 and max 1500, the
        // waits are 500 then 1000 then 1500.
        currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelayMillis)
    }
    return block() // 最后一次尝试
}
