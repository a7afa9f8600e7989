package cn.garvevel.charger.app.ui.findStation

import com.flyjingfish.android_aop_annotation.utils.InvokeMethod

/**
 * target must be a FindStationActivity or the cast throws. The return value is always null.
 */
class `FindStationActivity$Invoke9d512b6adaf392daf74cceeff20158cb` : InvokeMethod {
    override fun invoke(target: Any?, args: Array<Any>): Any? {
        (target as FindStationActivity).`requestLocationPermission$$1f6244087855fb298bcaad0698eca6b7$$AndroidAOP`()
        return null
    }
}
