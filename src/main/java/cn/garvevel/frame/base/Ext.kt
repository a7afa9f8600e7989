/*
 * Turns a string resource id into text, with the Context form delegating to its Resources.
 */
package cn.garvevel.frame.base

import android.content.Context
import android.content.res.Resources
import androidx.annotation.StringRes

fun Context.stringResIdToString(@StringRes resId: Int): String {
    return resources.stringResIdToString(resId)
}

fun Resources.stringResIdToString(@StringRes resId: Int): String {
    return try {
        getString(resId)
    } catch (e: Resources.NotFoundException) {
        // A missing id yields its digits, so 42 gives "42".
        resId.toString() // 如果找不到资源
    }
}
