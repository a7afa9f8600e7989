/*
 * Cleanup result for a Compose DisposableEffect that stops shake detection by unregistering the
 * listener from the sensor manager.
 */
package cn.garvevel.charger.app.login.screen

import android.hardware.SensorManager

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

class ShakeDisposeEffect(
    private val scope: DisposableEffectScope,
    private val sensorManager: SensorManager?,
    private val listener: ShakeListener
) : DisposableEffectResult {
    override fun dispose() {
        // A null sensor manager skips the call. runCatching swallows any exception from
        // unregistering.
        runCatching { sensorManager?.unregisterListener(listener) }
    }
}
