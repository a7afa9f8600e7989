/*
 * Handles the open-navigation router action by reading a NaviSchemeData from the navigator's URL
 * and passing its coordinates and name to the matching MapUtils call.
 */
package cn.garvevel.charger.app

import android.content.Context
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.MapUtils
import com.therouter.router.Navigator
import com.therouter.router.action.ActionInterceptor

@ActionInterceptor(ACTION_OPEN_NAVI)
class OpenNaviActionInterceptor : com.therouter.router.action.interceptor.ActionInterceptor() {
    override fun handle(context: Context, navigator: Navigator): Boolean {
        val data = AppUtils.getDataJson(navigator.url, NaviSchemeData::class.java)
        // A null parse result skips navigation.
        data?.let {
            // Only "QQ", "AMAP" and "BAIDU" start navigation, so any other mapType, including the
            // empty default, does nothing.
            when (it.mapType) {
                "QQ" -> MapUtils.naviWithTencent(context, it.lat, it.lng, it.destName)
                "AMAP" -> MapUtils.naviWithAmap(context, it.lat, it.lng, it.destName)
                "BAIDU" -> MapUtils.naviWithBaidu(context, it.lat, it.lng, it.destName)
            }
        }
        // Returns the base interceptor's result whether or not navigation started.
        return super.handle(context, navigator)
    }
}
