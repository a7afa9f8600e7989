/*
 * Cleanup result for a Compose DisposableEffect. When the effect leaves composition, it detaches a
 * lifecycle observer and asks the video manager to release all players.
 */
package cn.garvevel.charger.app.login.screen

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.shuyu.gsyvideoplayer.GSYVideoManager

/**
 *销毁播放器
 */
class AdVideoDisposeEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val scope: DisposableEffectScope
) : DisposableEffectResult {
    override fun dispose() {
        // The observer is removed before release, so no later lifecycle event reaches it.
        // runCatching swallows any exception thrown while releasing players.
        lifecycleOwner.lifecycle.removeObserver(observer)
        runCatching { GSYVideoManager.releaseAllVideos() }
    }
}
