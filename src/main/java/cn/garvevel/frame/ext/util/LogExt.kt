/*
 * Logs at debug, info or warn level through LogX. Each level exists as a plain function and as a
 * String extension, with TAG as the default tag.
 */
package cn.garvevel.frame.ext.util

import android.util.Log
import com.king.logx.LogX

/**
 * 日志输出：经 LogX 写出，是否输出由 App 设置的 logger 决定
 */
const val TAG = "garvevel"

fun logd(msg: String, tag: String = TAG) = LogX.log(Log.DEBUG, tag, msg)

fun logi(msg: String, tag: String = TAG) = LogX.log(Log.INFO, tag, msg)

fun logw(msg: String, tag: String = TAG) = LogX.log(Log.WARN, tag, msg)

/**
 * This extension compiles to the same JVM signature as logd(msg, tag), so it needs a different JVM
 * name.
 */
@JvmName("logdString")
fun String.logd(tag: String = TAG) = logd(this, tag)

@JvmName("logiString")
fun String.logi(tag: String = TAG) = logi(this, tag)

@JvmName("logwString")
fun String.logw(tag: String = TAG) = logw(this, tag)
