// Stand-in for AndroidAOP's OnPermissionsInterceptListener (served 1.3.1 lacks members the app
// uses): the app's hook that asks for the permissions of a @Permission method.
package com.flyjingfish.android_aop_core.listeners

import com.flyjingfish.android_aop_annotation.ProceedJoinPoint
import com.flyjingfish.android_aop_core.annotations.Permission

interface OnPermissionsInterceptListener {
    fun requestPermission(joinPoint: ProceedJoinPoint, permission: Permission, call: OnRequestPermissionListener)
}
