/*
 * Fills a FindStationActivity's schemeData and searchResult fields using every parser TheRouter
 * has registered. For each parser it makes four attempts in a fixed order, two per field. A
 * non-null result overwrites whatever an earlier attempt or an earlier parser wrote, so the last
 * successful parse wins. Null results leave a field untouched, and failures are swallowed.
 */
package cn.garvevel.charger.app.ui.findStation

import com.therouter.TheRouter
import com.therouter.router.AutowiredItem

object FindStationActivity__TheRouter__Autowired {
    @JvmStatic
    fun autowiredInject(obj: Any) {
        // Any other object is ignored, so calling this with the wrong receiver does nothing.
        if (obj !is FindStationActivity) {
            return
        }
        for (parser in TheRouter.parserList) {
            try {
                // First schemeData attempt; it differs from the next one only in the second and
                // last AutowiredItem arguments. Its result is cast to SearchPoi, so a value of
                // another type throws and is dropped by the catch below.
                val poi = parser.parse(
                    "cn.garvevel.charger.app.ui.findStation.SearchStationActivity.SearchPoi",
                    obj,
                    AutowiredItem(
                        "cn.garvevel.charger.app.ui.findStation.SearchStationActivity.SearchPoi",
                        "",
                        0,
                        "",
                        "cn.garvevel.charger.app.ui.findStation.FindStationActivity",
                        "schemeData",
                        false,
                        ""
                    )
                ) as SearchStationActivity.SearchPoi?
                if (poi != null) {
                    obj.schemeData = poi
                }
            } catch (e: Exception) {
                // Errors never stop the loop; they are printed only when TheRouter is in debug
                // mode and are otherwise lost.
                if (TheRouter.isDebug) {
                    e.printStackTrace()
                }
            }
            try {
                val poi = parser.parse(
                    "cn.garvevel.charger.app.ui.findStation.SearchStationActivity.SearchPoi",
                    obj,
                    AutowiredItem(
                        "cn.garvevel.charger.app.ui.findStation.SearchStationActivity.SearchPoi",
                        "schemeData",
                        0,
                        "",
                        "cn.garvevel.charger.app.ui.findStation.FindStationActivity",
                        "schemeData",
                        false,
                        "No desc."
                    )
                ) as SearchStationActivity.SearchPoi?
                if (poi != null) {
                    obj.schemeData = poi
                }
            } catch (e: Exception) {
                if (TheRouter.isDebug) {
                    e.printStackTrace()
                }
            }
            try {
                // searchResult is typed as Any, so any non-null value a parser returns is accepted
                // without a type check.
                val result = parser.parse(
                    "kotlin.Any",
                    obj,
                    AutowiredItem(
                        "kotlin.Any",
                        "",
                        0,
                        "",
                        "cn.garvevel.charger.app.ui.findStation.FindStationActivity",
                        "searchResult",
                        false,
                        ""
                    )
                ) as Any?
                if (result != null) {
                    obj.searchResult = result
                }
            } catch (e: Exception) {
                if (TheRouter.isDebug) {
                    e.printStackTrace()
                }
            }
            try {
                val result = parser.parse(
                    "kotlin.Any",
                    obj,
                    AutowiredItem(
                        "kotlin.Any",
                        "searchResult",
                        0,
                        "",
                        "cn.garvevel.charger.app.ui.findStation.FindStationActivity",
                        "searchResult",
                        false,
                        "No desc."
                    )
                ) as Any?
                if (result != null) {
                    obj.searchResult = result
                }
            } catch (e: Exception) {
                if (TheRouter.isDebug) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Constants exposed as static fields so Java callers can read them without the object
     * instance.
     */
    @JvmStatic
    val THEROUTER_APT_VERSION = "1.3.0"

    @JvmStatic
    val TAG = "Created by jdoe, and KSP Version is 1.3.0."
}
