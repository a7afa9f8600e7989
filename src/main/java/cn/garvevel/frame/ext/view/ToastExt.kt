/*
 * Toast helpers: tl shows a long toast unless needShow is false, and tld shows a prefixed debug
 * toast only in debuggable builds.
 */
package cn.garvevel.frame.ext.view

import cn.garvevel.frame.util.AppUtils
import com.hjq.toast.Toaster

//显示长的提示
fun String.tl(needShow: Boolean = true) {
    if (needShow) {
        Toaster.showLong(this)
    }
}

fun String.tld() {
    if (AppUtils.isDev()) {
        Toaster.debugShow("debug：${this}")
    }
}

fun tl(msg: String) = msg.tl()

@JvmName("tldOf")
fun tld(msg: String) = msg.tld()
