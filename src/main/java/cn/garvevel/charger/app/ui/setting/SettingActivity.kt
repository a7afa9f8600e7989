/*
 * Shows the settings screens at TheRouter's route path: the Compose content hands the shared view
 * model to SettingNavHost, and user info is refreshed on every resume.
 */
package cn.garvevel.charger.app.ui.setting

import android.os.Bundle
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.databinding.ViewDataBinding
import cn.garvevel.frame.base.BaseActivity
import com.therouter.router.Autowired
import com.therouter.router.Route
import dagger.hilt.android.AndroidEntryPoint

/**
 * @类名： SettingActivity
 * @类描述: 设置
 */
@Route(path = SettingActivity.ROUTER_PATH)
@AndroidEntryPoint(BaseActivity::class)
class SettingActivity : Hilt_SettingActivity<SettingViewModel, ViewDataBinding>() {
    companion object {
        const val ROUTER_PATH = "garvevel://page/setting"
    }

    /**
     * TheRouter's autowired injection fills this from the navigation parameters; it stays null
     * when no parser supplies a value.
     */
    @Autowired
    @JvmField
    var schemeData: Any? = null


    override fun onResume() {
        super.onResume()
        // This runs on each resume, so user info loads on first display and again on every return
        // to this activity.
        viewModel.refreshUserInfo()
    }


    @Composable
    override fun ComposeContent(paddingValues: PaddingValues) {
        // The lambda passed to SettingNavHost finishes this activity when it is invoked.
        SettingNavHost(viewModel) { finish() }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }


}
