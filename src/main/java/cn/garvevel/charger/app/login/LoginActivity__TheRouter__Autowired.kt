/*
 * Fills two fields of a LoginActivity, extraDatas and schemeData, by asking each parser in
 * TheRouter.parserList for a value matching that field's type and name. Parsers run in list order.
 * Each non-null result overwrites the field, so the last parser returning a value wins. Exceptions
 * are swallowed and printed only in debug mode.
 */
package cn.garvevel.charger.app.login

import android.os.Bundle
import com.therouter.TheRouter
import com.therouter.router.AutowiredItem
import com.therouter.router.interceptor.AutowiredParser

object LoginActivity__TheRouter__Autowired {
    @JvmStatic
    val TAG: String = "Created by routerdev, and KSP Version is 1.3.0."

    @JvmStatic
    val THEROUTER_APT_VERSION: String = "1.3.0"

    @JvmStatic
    fun autowiredInject(obj: Any) {
        // Any other object is ignored, so callers may pass any instance without checking its type.
        if (obj !is cn.garvevel.charger.app.login.LoginActivity) return
        val activity = obj
        // Every parser is tried for both fields, independently of what earlier parsers returned.
        for (parser: AutowiredParser in TheRouter.parserList) {
            try {
                val `value` = parser.parse(
                    Bundle::class.java.name,
                    activity,
                    AutowiredItem(
                        Bundle::class.java.name,
                        "extraDatas",
                        0,
                        "",
                        "cn.garvevel.charger.app.login.LoginActivity",
                        "extraDatas",
                        false,
                        "No desc.",
                    ),
                ) as Bundle?
                if (`value` != null) {
                    // A null result leaves the field's current value unchanged.
                    activity.extraDatas = `value`
                }
            } catch (e: Exception) {
                if (TheRouter.isDebug) e.printStackTrace()
            }
            // A failing parse or cast for extraDatas doesn't stop this field or later parsers.
            try {
                val `value` = parser.parse(
                    "cn.garvevel.charger.app.login.LoginActivity.LoginSchemeData",
                    activity,
                    AutowiredItem(
                        "cn.garvevel.charger.app.login.LoginActivity.LoginSchemeData",
                        "schemeData",
                        0,
                        "",
                        "cn.garvevel.charger.app.login.LoginActivity",
                        "schemeData",
                        false,
                        "No desc.",
                    ),
                ) as LoginActivity.LoginSchemeData?
                if (`value` != null) {
                    activity.schemeData = `value`
                }
            } catch (e: Exception) {
                if (TheRouter.isDebug) e.printStackTrace()
            }
        }
    }
}
