// Stand-in for AndroidAOP's AndroidAop settings holder (served 1.3.1 lacks members the app
// uses): keeps the permission interceptor that AndroidAopJoinPoint consults.
package com.flyjingfish.android_aop_core.utils

import com.flyjingfish.android_aop_core.listeners.OnPermissionsInterceptListener

object AndroidAop {
    @Volatile
    private var permissionsInterceptListener: OnPermissionsInterceptListener? = null

    @JvmStatic
    fun setOnPermissionsInterceptListener(listener: OnPermissionsInterceptListener?) {
        permissionsInterceptListener = listener
    }

    @JvmStatic
    fun getOnPermissionsInterceptListener(): OnPermissionsInterceptListener? = permissionsInterceptListener
}
