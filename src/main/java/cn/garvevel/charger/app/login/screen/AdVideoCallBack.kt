/*
 * Routes playback errors from the video player callback into an error handler held in Compose
 * State.
 */
package cn.garvevel.charger.app.login.screen

import androidx.compose.runtime.State

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

/**
 * 简单回调
 */
class AdVideoCallBack(private val currentOnErrorDelegate: State<() -> Unit>) : GSYSampleCallBack() {
    override fun onPlayError(url: String?, vararg objects: Any) {
        // State is read when the error fires, so the most recent handler runs rather than the one
        // present at construction.
        currentOnErrorDelegate.value()
    }
}
