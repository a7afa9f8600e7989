/*
 * Detects a shake by converting three axis readings to multiples of standard gravity. It fires a
 * callback held in Compose State once their combined magnitude passes a threshold. The shared
 * boolean ref acts as a latch: after the first trigger, later readings are ignored while it stays
 * true.
 */
package cn.garvevel.charger.app.login.screen

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import androidx.compose.runtime.State

import kotlin.jvm.internal.Ref
import kotlin.math.sqrt

class ShakeListener(
    private val triggered: Ref.BooleanRef,
    private val thresholdG: Float,
    private val currentOnShakeDelegate: State<() -> Unit>
) : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) {
        // Readings with fewer than three values are skipped.
        if (triggered.element || event.values.size < 3) return
        val gx = event.values[0] / SensorManager.GRAVITY_EARTH
        val gy = event.values[1] / SensorManager.GRAVITY_EARTH
        val gz = event.values[2] / SensorManager.GRAVITY_EARTH
        // This is the vector length in g. For example, values (0, 0, GRAVITY_EARTH) give exactly
        // 1.0, so a threshold above 1 needs motion beyond resting gravity.
        val gForce = sqrt((gx * gx + gy * gy + gz * gz).toDouble()).toFloat()
        if (gForce > thresholdG) {
            // The latch is set before the callback runs, so later readings return early at the
            // first check.
            triggered.element = true
            currentOnShakeDelegate.value()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // no-op
    }
}
