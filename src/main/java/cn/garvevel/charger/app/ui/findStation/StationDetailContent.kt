/*
 * Shows the detail panel for the selected station inside an animated-visibility scope. The
 * distance is blanked when the activity has no location or its latitude is zero or below. Closing
 * sets the selection to null, which removes the panel.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import cn.garvevel.charger.app.ui.components.Station
import cn.garvevel.charger.app.ui.components.StationDetailPanel

@Composable
private fun AnimatedVisibilityScope.StationDetailContent(
    selectedStation: MutableState<Station?>,
    activity: FindStationActivity
) {
    selectedStation.value?.let { station ->
        var displayStation = station.copy()
        // 没有有效定位时清空该字段
        if (activity.myLocation == null || activity.myLocation!!.latitude <= 0.0) {
            displayStation = station.copy(distance = "")
        }
        val onClose = remember { { selectedStation.value = null } }
        StationDetailPanel(displayStation, onClose)
    }
}
