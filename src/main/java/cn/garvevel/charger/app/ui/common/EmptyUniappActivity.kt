/*
 * Router target registered under the uniApp path that shows nothing. The activity finishes itself
 * each time it reaches onResume.
 */
package cn.garvevel.charger.app.ui.common

import androidx.appcompat.app.AppCompatActivity
import com.therouter.router.Route

@Route(path = EmptyUniappActivity.ROUTER_PATH)
class EmptyUniappActivity : AppCompatActivity() {
    companion object {
        const val ROUTER_PATH = "garvevel://page/uniApp"
    }

    override fun onResume() {
        super.onResume()
        finish()
    }
}
