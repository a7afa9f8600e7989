package cn.garvevel.charger.util.interfaces

import com.flyjingfish.android_aop_core.annotations.Permission

/**
 * Receives the annotation whose permission request was rejected, together with the result strings.
 */
interface PermissionRejectListener {
    fun onReject(permission: Permission, permissionResult: List<String>)
}
