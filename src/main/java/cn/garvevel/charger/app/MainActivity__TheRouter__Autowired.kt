/*
 * Copies router-supplied values into a MainActivity's schemeData and dataJson. Every parser in
 * TheRouter.parserList is asked in turn for both fields, and each non-null result overwrites the
 * field, so the last parser returning a value wins. A parser's exception is caught per field,
 * printed only in debug mode, and leaves that field unchanged.
 */
package cn.garvevel.charger.app

import com.therouter.TheRouter
import com.therouter.router.AutowiredItem
import com.therouter.router.interceptor.AutowiredParser
import kotlin.jvm.JvmStatic

object MainActivity__TheRouter__Autowired {
    @JvmStatic
    val THEROUTER_APT_VERSION = "1.3.0"
    @JvmStatic
    val TAG = "Created by devuser, and KSP Version is 1.3.0."
    
    @JvmStatic
    fun autowiredInject(target: Any) {
        // Any other target is ignored, so callers may pass any object.
        if (target !is MainActivity) { return }
        TheRouter.parserList.forEach {
    		val p: AutowiredParser = it
    		try {
    		    val tmp = p.parse<Any>("kotlin.Any", target, AutowiredItem("kotlin.Any", "schemeData", 0, "", "cn.garvevel.charger.app.MainActivity", "schemeData", false, "No desc."))
    			if(tmp != null) {
    				target.schemeData = tmp
    			}
    		} catch (e: Exception) {
                if (TheRouter.isDebug) {
                    e.printStackTrace()
                }
    		}

    		try {
    		    val tmp = p.parse<String>("kotlin.String", target, AutowiredItem("kotlin.String", "dataJson", 0, "", "cn.garvevel.charger.app.MainActivity", "dataJson", false, "No desc."))
    			if(tmp != null) {
    				target.dataJson = tmp
    			}
    		} catch (e: Exception) {
                if (TheRouter.isDebug) {
                    e.printStackTrace()
                }
    		}

        }
    }
}
