package cn.garvevel.charger.app

import android.view.View
import com.flyjingfish.android_aop_annotation.utils.InvokeMethod

class `DemoActivity$Invoke9865d884b3060872b9c150f364504861` : InvokeMethod {
    /**
     * host must be a DemoActivity and args[0] a View, otherwise the casts throw.
     */
    override fun invoke(host: Any?, args: Array<Any?>): Any? {
        (host as DemoActivity).`toGetFile$$4b0bbb41e50576623a426af9f948be2c$$AndroidAOP`(args[0] as View)
        return null
    }
}
