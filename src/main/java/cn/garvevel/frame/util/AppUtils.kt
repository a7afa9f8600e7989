/*
 * Reports whether the running app is debuggable, read from the FLAG_DEBUGGABLE bit of its
 * ApplicationInfo.
 */
package cn.garvevel.frame.util

import android.content.pm.ApplicationInfo
import com.blankj.utilcode.util.Utils

object AppUtils {
    /**
     * 是否为开发包（可调试的包）
     */
    @JvmStatic
    fun isDev(): Boolean = Utils.getApp().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
