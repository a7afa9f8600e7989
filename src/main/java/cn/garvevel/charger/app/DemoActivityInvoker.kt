/*
 * Bridges the join point back to DemoActivity. It casts the host and the first argument, then
 * calls toGetFileOriginal.
 */
package cn.garvevel.charger.app

import android.view.View
import com.flyjingfish.android_aop_annotation.utils.InvokeMethod

class DemoActivityInvoker : InvokeMethod {
    override fun invoke(host: Any?, args: Array<Any?>): Any? {
        (host as DemoActivity).toGetFileOriginal(args[0] as View)
        return null
    }
}
