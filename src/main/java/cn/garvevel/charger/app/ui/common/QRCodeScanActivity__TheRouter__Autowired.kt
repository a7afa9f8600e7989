/*
 * Fills the uniOri Boolean of a QRCodeScanActivity by asking every registered router parser to
 * produce it from the activity. Each parser is tried twice with slightly different item
 * descriptions. Any non-null Boolean result overwrites the field, so the last successful parse
 * wins.
 */
package cn.garvevel.charger.app.ui.common

import com.therouter.TheRouter
import com.therouter.router.AutowiredItem
import com.therouter.router.interceptor.AutowiredParser

import kotlin.jvm.JvmStatic

/**
 *自动注入，这个类是KSP自动生成的，你不理解无所谓的
 */
public object QRCodeScanActivity__TheRouter__Autowired {
  @JvmStatic
  public val TAG: String = "Created by kymjs, and KSP Version is 1.3.0."

  @JvmStatic
  public val THEROUTER_APT_VERSION: String = "1.3.0"

  @JvmStatic
  public fun autowiredInject(obj: Any) {
    // Objects of any other type are ignored without error.
    val activity: QRCodeScanActivity = obj as? QRCodeScanActivity ?: return
    for (parser: AutowiredParser in TheRouter.parserList) {
      // Parser exceptions are swallowed and printed only in router debug mode, so one failing
      // lookup does not stop the rest.
      try {
        val result: Boolean? = parser.parse("kotlin.Boolean", activity,
            AutowiredItem("kotlin.Boolean",
            "",
            0,
            "",
            "cn.garvevel.charger.app.ui.common.QRCodeScanActivity",
            "uniOri",
            false,
            ""))as? Boolean
        // A null or non-Boolean result leaves the field unchanged.
        if (result != null) {
          activity.uniOri = result
        }
      } catch (e: Exception) {
        if (TheRouter.isDebug) {
          e.printStackTrace()
        }
      }
      try {
        // This item differs from the first only in its second and last arguments. When both
        // lookups succeed, this result is the one kept.
        val result: Boolean? = parser.parse("kotlin.Boolean", activity,
            AutowiredItem("kotlin.Boolean",
            "uniOri",
            0,
            "",
            "cn.garvevel.charger.app.ui.common.QRCodeScanActivity",
            "uniOri",
            false,
            "No desc."))as? Boolean
        if (result != null) {
          activity.uniOri = result
        }
      } catch (e: Exception) {
        if (TheRouter.isDebug) {
          e.printStackTrace()
        }
      }
    }
  }
}
