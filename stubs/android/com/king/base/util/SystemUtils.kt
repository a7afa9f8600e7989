// Stand-in for KingBase's SystemUtils (not on Maven Central): system queries the app makes.
package com.king.base.util

import android.content.Context
import android.net.ConnectivityManager

object SystemUtils {
    /** True when the device has an active, connected network (ConnectivityManager). */
    @JvmStatic
    fun isNetWorkActive(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isConnected == true
    }
}
