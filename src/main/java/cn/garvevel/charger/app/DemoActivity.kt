/*
 * Demo screen for annotation-driven aspects. A click on btn3 routes to the city page. toGetFile
 * runs through a lazily built join point that applies the permission and single-click aspects
 * before DemoActivityInvoker calls toGetFileOriginal. Permission rejections come back through
 * onReject and are matched by the "toGetFile" tag.
 */
package cn.garvevel.charger.app

import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import cn.garvevel.charger.R
import cn.garvevel.charger.util.interfaces.PermissionRejectListener
import cn.garvevel.frame.base.BaseActivity
import cn.garvevel.frame.base.BaseViewModel
import com.flyjingfish.android_aop_annotation.AndroidAopJoinPoint
import com.flyjingfish.android_aop_annotation.aop_anno.AopKeep
import com.flyjingfish.android_aop_core.annotations.Permission
import com.flyjingfish.android_aop_core.annotations.SingleClick
import com.therouter.TheRouter
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class DemoActivity : BaseActivity<BaseViewModel, ViewDataBinding>(),
    PermissionRejectListener {

    companion object {
        const val ROUTER_PATH = "garvevel://demo"
    }

    /**
     * Volatile so that other threads checking outside the lock in toGetFile see a fully assigned
     * join point.
     */
    @Volatile
    private var toGetFileJoinPoint: AndroidAopJoinPoint? = null

    override fun getLayoutId(): Int {
        return R.layout.demo_activity
    }

    override val isBinding: Boolean
        get() = false

    override fun initData(savedInstanceState: Bundle?) {

    }

    /**
     * Only a view with id btn3 triggers navigation; clicks on any other view do nothing.
     */
    fun onClick(v: View) {

        if (v.id == R.id.btn3) {
            TheRouter.build("garvevel://city")
                .navigation()
        }
    }

    /**
     * The tag links this permission request to the matching branch in onReject.
     */
    @Permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", tag = "toGetFile")

    @SingleClick
    @AopKeep("toGetFile")
    @Throws(Throwable::class)
    fun toGetFile(v: View) {
        // Lazily builds the join point that runs the permission and single-click aspects
        // before the actual method body
        if (toGetFileJoinPoint == null) {
            synchronized(this) {
                // The second null check inside the lock stops two threads from each building their
                // own join point.
                if (toGetFileJoinPoint == null) {
                    // Names the invoker class and both the woven method and the original method,
                    // so the join point can reach toGetFileOriginal.
                    val point = AndroidAopJoinPoint(
                        "cn_garvevel_charger_app_DemoActivityInvoker",
                        DemoActivity::class.java,
                        "toGetFile",
                        "toGetFileOriginal",
                        false,
                        this
                    )
                    point.setCutMatchClassNames(arrayOf<String>())
                    // The argument classes and parameter names must line up with the single View
                    // argument passed in joinPointExecute.
                    point.setArgClasses(arrayOf<Class<*>>(View::class.java))
                    point.setParamNames(arrayOf("v"))
                    point.setReturnClass(Void.TYPE)
                    point.setInvokeMethod(DemoActivityInvoker(), false)
                    toGetFileJoinPoint = point
                }
            }
        }
        // Passes the view as the only argument, matching the one-element argument class and
        // parameter name arrays.
        toGetFileJoinPoint!!.joinPointExecute(arrayOf<Any?>(v), null)
    }

    @AopKeep("toGetFileOriginal")
    fun toGetFileOriginal(v: View) {
    }

    /**
     * Rejections are routed by the tag given in the Permission annotation.
     */
    override fun onReject(permission: Permission, permissionResult: MutableList<String>) {
        when (permission.tag()) {
            "toGetFile" -> {
            }
        }
    }

}
