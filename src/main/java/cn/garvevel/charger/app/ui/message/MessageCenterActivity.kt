package cn.garvevel.charger.app.ui.message

import android.os.Bundle
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.databinding.ViewDataBinding
import cn.garvevel.frame.base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseActivity::class)
class MessageCenterActivity :
    Hilt_MessageCenterActivity<MessageCenterViewModel, ViewDataBinding>() {

    companion object {
        const val ROUTER_PATH = "garvevel://page/messageCenter"

    }

    private var firstResume = true

    /**
     * The first load shows the loading indicator. onResume skips its first call so this load is
     * not repeated.
     */
    override fun initData(savedInstanceState: Bundle?) {
        viewModel.refresh()
    }

    override fun onResume() {
        super.onResume()
        // The first resume is already covered by initData
        if (firstResume) {
            firstResume = false
        } else {
            // Later resumes reload without the indicator, so returning to the screen shows current
            // messages.
            viewModel.refresh(showLoading = false)
        }
    }

    @Composable
    override fun ComposeContent(paddingValues: PaddingValues) {
        MessageCenterScreen(onBack = { finish() })
    }

    override fun isBinding(): Boolean = false
}
