/*
 * Fills the schemeData field of a SettingActivity by asking each of TheRouter's registered parsers
 * for a kotlin.Any value. For every parser it makes two lookups, first with an empty key and then
 * with the key schemeData. It assigns each non-null result, so later results overwrite earlier
 * ones. Parser exceptions are swallowed and printed only in TheRouter debug mode.
 */
package cn.garvevel.charger.app.ui.setting

import androidx.annotation.Keep
import com.therouter.TheRouter
import com.therouter.router.AutowiredItem

@Keep
object SettingActivity__TheRouter__Autowired {
    @JvmStatic
    val TAG: String = "Created by kymjs, and KSP Version is 1.3.0."
    @JvmStatic
    val THEROUTER_APT_VERSION = "1.3.0"

    @JvmStatic
    fun autowiredInject(obj: Any) {
        // Objects of any other class are ignored, and their fields are left untouched.
        if (obj is SettingActivity) {
            val parserList = TheRouter.parserList
            val iterator = parserList.iterator()
            while (iterator.hasNext()) {
                val parser = iterator.next()
                try {
                    val tmpObj0 = parser.parse<Any>("kotlin.Any", obj, AutowiredItem(
                        "kotlin.Any",
                        "",
                        0,
                        "",
                        "cn.garvevel.charger.app.ui.setting.SettingActivity",
                        "schemeData",
                        false,
                        ""
                    ))
                    // A null result keeps the current value, so a parser that finds nothing never
                    // clears a value set by an earlier parser.
                    if (tmpObj0 != null) {
                        obj.schemeData = tmpObj0
                    }
                } catch (e: Exception) {
                    if (TheRouter.isDebug) {
                        e.printStackTrace()
                    }
                }
                // The second lookup uses the field name as its key; when both lookups succeed, its
                // value replaces the first.
                try {
                    val tmpObj1 = parser.parse<Any>("kotlin.Any", obj, AutowiredItem(
                        "kotlin.Any",
                        "schemeData",
                        0,
                        "",
                        "cn.garvevel.charger.app.ui.setting.SettingActivity",
                        "schemeData",
                        false,
                        "No desc."
                    ))
                    if (tmpObj1 != null) {
                        obj.schemeData = tmpObj1
                    }
                } catch (e: Exception) {
                    if (TheRouter.isDebug) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
