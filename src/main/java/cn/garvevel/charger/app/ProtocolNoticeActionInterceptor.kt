/*
 * Handles the protocol-notice router action by showing the protocol notice and then returning the
 * base interceptor's result.
 */
package cn.garvevel.charger.app

import android.content.Context
import cn.garvevel.charger.util.AppNoticeHelper
import com.therouter.router.Navigator
import com.therouter.router.action.ActionInterceptor

@ActionInterceptor(ACTION_PROTOCOL_NOTICE)
class ProtocolNoticeActionInterceptor : com.therouter.router.action.interceptor.ActionInterceptor() {
    override fun handle(context: Context, navigator: Navigator): Boolean {
        // Shown without reading anything from the navigator's URL.
        AppNoticeHelper.showProtocolNotice(context)
        return super.handle(context, navigator)
    }
}
