/*
 * Fills WebViewActivity.schemeData by running every registered TheRouter parser twice, once with
 * an empty key and once with the key schemeData, both typed as WebViewActivity.WebViewSchemeData.
 * Each non-null result is cast and assigned, so the last successful lookup wins. Exceptions from
 * parsing or casting are swallowed and printed only in TheRouter debug mode.
 */
package cn.garvevel.charger.app.ui.webview

import androidx.annotation.Keep
import com.therouter.TheRouter
import com.therouter.router.AutowiredItem

@Keep
object WebViewActivity__TheRouter__Autowired {
    @JvmStatic
    val TAG: String = "Created by kymjs, and KSP Version is 1.3.0."
    @JvmStatic
    val THEROUTER_APT_VERSION = "1.3.0"

    @JvmStatic
    fun autowiredInject(obj: Any) {
        // Objects of other classes are ignored without error.
        if (obj is WebViewActivity) {
            val parserList = TheRouter.parserList
            val iterator = parserList.iterator()
            while (iterator.hasNext()) {
                val parser = iterator.next()
                try {
                    val tmpObj0 = parser.parse<Any>("cn.garvevel.charger.app.ui.webview.WebViewActivity.WebViewSchemeData", obj, AutowiredItem(
                        "cn.garvevel.charger.app.ui.webview.WebViewActivity.WebViewSchemeData",
                        "",
                        0,
                        "",
                        "cn.garvevel.charger.app.ui.webview.WebViewActivity",
                        "schemeData",
                        false,
                        ""
                    ))
                    if (tmpObj0 != null) {
                        // A result that is not a WebViewSchemeData throws ClassCastException here.
                        // The catch below absorbs it, and the field stays unchanged.
                        obj.schemeData = tmpObj0 as WebViewActivity.WebViewSchemeData?
                    }
                } catch (e: Exception) {
                    if (TheRouter.isDebug) {
                        e.printStackTrace()
                    }
                }
                try {
                    // This keyed lookup runs after the empty-key one, so its value takes over when
                    // both produce one.
                    val tmpObj1 = parser.parse<Any>("cn.garvevel.charger.app.ui.webview.WebViewActivity.WebViewSchemeData", obj, AutowiredItem(
                        "cn.garvevel.charger.app.ui.webview.WebViewActivity.WebViewSchemeData",
                        "schemeData",
                        0,
                        "",
                        "cn.garvevel.charger.app.ui.webview.WebViewActivity",
                        "schemeData",
                        false,
                        "No desc."
                    ))
                    if (tmpObj1 != null) {
                        obj.schemeData = tmpObj1 as WebViewActivity.WebViewSchemeData?
                    }
                } catch (e: Exception) {
                    // Outside debug mode, a failing parser is silent and the loop moves on to the
                    // next parser.
                    if (TheRouter.isDebug) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
