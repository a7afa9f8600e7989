/*
 * Forwards an intercepted call to requestLocationPermissionOriginal on the target activity,
 * ignoring args and always returning null; a target of another type fails the cast.
 */
package cn.garvevel.charger.app.ui.findStation

import com.flyjingfish.android_aop_annotation.utils.InvokeMethod

class FindStationActivityInvoker : InvokeMethod {
    override fun invoke(target: Any?, args: Array<Any>): Any? {
        (target as FindStationActivity).requestLocationPermissionOriginal()
        return null
    }
}
