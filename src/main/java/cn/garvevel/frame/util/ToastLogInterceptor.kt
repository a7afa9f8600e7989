/*
 * Logs the text of each toast at info level under the Toaster tag. Returning false lets the toast
 * show.
 */
package cn.garvevel.frame.util

import cn.garvevel.frame.ext.util.logi
import com.hjq.toast.config.IToastInterceptor

/**
 * 吐司拦截器：记录每条吐司的内容，不拦截显示
 */
class ToastLogInterceptor : IToastInterceptor {
    override fun intercept(text: CharSequence?): Boolean {
        logi("Toast: $text", "Toaster")
        return false
    }
}
