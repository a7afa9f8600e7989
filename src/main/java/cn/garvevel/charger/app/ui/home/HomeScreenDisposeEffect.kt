/*
 * Cleans up when the home screen's effect leaves composition: it detaches the lifecycle observer,
 * then stops order polling when a view model exists.
 */
package cn.garvevel.charger.app.ui.home

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class HomeScreenDisposeEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val model: HomeViewModel?
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        model?.stopOrderPolling()
    }
}
