/*
 * Cleanup result for the home screen's effect: disposing detaches the lifecycle observer, then
 * stops order polling when a view model exists.
 */
package cn.garvevel.charger.app.ui.home

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class HomeScreenDisposableEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val homeViewModel: HomeViewModel?,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        homeViewModel?.stopOrderPolling()
    }
}
