/*
 * Runs shared startup setup when the Application is created: router injection, then Toast setup
 * with a log interceptor. The static initAppConfig lets other Application classes run the same
 * setup.
 */
package cn.garvevel.frame.base

import android.app.Application
import android.view.Gravity

import cn.garvevel.frame.util.ToastLogInterceptor

import com.hjq.toast.Toaster
import com.therouter.TheRouter

open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // 初始化App配置
        initAppConfig(this)
    }

    companion object {
        @JvmStatic
        fun initAppConfig(application: Application) {
            // 初始化路由框架
            TheRouter.inject(application)

            // 初始化 Toast 框架
            Toaster.init(application)
            Toaster.setInterceptor(ToastLogInterceptor())
            // The offset is a sixth of screen height, e.g. 2400 px gives 400 px.
            Toaster.setGravity(
                Gravity.BOTTOM,
                0,
                application.resources.displayMetrics.heightPixels / 6,
            )
        }
    }
}
