/*
 * Runs the app update check each time the check-app-update router action fires. It then returns
 * the base interceptor's result.
 */
package cn.garvevel.charger.app

import android.content.Context
import cn.garvevel.charger.util.AppNoticeHelper
import com.therouter.router.Navigator
import com.therouter.router.action.ActionInterceptor

@ActionInterceptor(actionName = ACTION_CHECK_APP_UPDATE)
class CheckAppUpdateActionInterceptor : com.therouter.router.action.interceptor.ActionInterceptor() {
    override fun handle(context: Context, navigator: Navigator): Boolean {
        AppNoticeHelper.checkAppUpdate(context)
        return super.handle(context, navigator)
    }
}
