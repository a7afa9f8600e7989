// Stand-in for AndroidAOP's OnRequestPermissionListener (served 1.3.1 lacks members the app
// uses): the permission interceptor reports its result here; true runs the guarded method.
package com.flyjingfish.android_aop_core.listeners

fun interface OnRequestPermissionListener {
    fun onCall(isResult: Boolean)
}
