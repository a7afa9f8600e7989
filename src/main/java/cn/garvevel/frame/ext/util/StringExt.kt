/*
 * Small helpers: converting HTML to Spanned, parsing a color with a fallback, and looking up the
 * input method service.
 */
package cn.garvevel.frame.ext.util

import android.content.Context
import android.graphics.Color
import android.text.Spanned
import android.view.inputmethod.InputMethodManager
import androidx.core.text.HtmlCompat

/**
 * Html 文本转为可显示的富文本
 */
fun String?.toHtml(): Spanned = HtmlCompat.fromHtml(this ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

/**
 * 解析颜色值，为空或格式错误时返回 defaultColor
 */
fun safeParseColor(color: String?, defaultColor: Int): Int =
    try {
        // Trimming lets " #FF0000 " parse. A malformed value makes parseColor throw, which yields
        // defaultColor.
        if (color.isNullOrBlank()) defaultColor else Color.parseColor(color.trim())
    } catch (e: IllegalArgumentException) {
        defaultColor
    }

fun getInputMethodManager(context: Context): InputMethodManager? =
    context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
