/*
 * Handles the relogin router action by calling AppUtils.reLogin and then returning the base
 * interceptor's result, without reading the navigator's URL.
 */
package cn.garvevel.charger.app

import android.content.Context
import cn.garvevel.charger.util.AppUtils
import com.therouter.router.Navigator
import com.therouter.router.action.ActionInterceptor

@ActionInterceptor(ACTION_RELOGIN)
class ReloginActionInterceptor : com.therouter.router.action.interceptor.ActionInterceptor() {
    override fun handle(context: Context, navigator: Navigator): Boolean {
        AppUtils.reLogin()
        return super.handle(context, navigator)
    }
}
