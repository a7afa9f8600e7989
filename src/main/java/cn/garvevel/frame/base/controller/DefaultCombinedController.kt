/*
 * Shows loading with one reused, non-cancelable progress dialog. Once registered as a lifecycle
 * observer, it dismisses the dialog on ON_DESTROY and then unregisters itself.
 */
package cn.garvevel.frame.base.controller

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import cn.garvevel.frame.R

/**
 * 默认的加载控制：以进度对话框显示加载，页面销毁时关闭
 */
class DefaultCombinedController(private val context: Context) : CombinedController, LifecycleEventObserver {
    private var loadingDialog: Dialog? = null

    override fun showLoading() {
        val dialog = loadingDialog ?: Dialog(context, R.style.mvvmframe_progress_dialog).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
            loadingDialog = this
        }
        // A context that is not an Activity yields null here, so it always passes. Only an
        // Activity that is finishing blocks the show.
        if (!dialog.isShowing && (context as? Activity)?.isFinishing != true) dialog.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            hideLoading()
            source.lifecycle.removeObserver(this)
        }
    }
}
