/*
 * Shows the detail panel for the station held in selectedStation inside an AnimatedVisibility
 * block, and hides the distance when there is no usable location. Closing the panel sets the
 * shared selection to null, so the let block renders nothing.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import cn.garvevel.charger.app.ui.components.Station
import cn.garvevel.charger.app.ui.components.StationDetailPanel

/**
 * 站点详情面板内容（AnimatedVisibility 内容 Lambda）
 *
 * 由 FindStationScreen 提取；面板展示与关闭的可见性动画由 AnimatedVisibility 统一处理。
 */
internal class StationDetailPanelContent(
    private val selectedStation: MutableState<Station?>,
    private val activity: FindStationActivity,
) : @Composable (AnimatedVisibilityScope) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        selectedStation.value?.let { station ->
            // 没有有效定位时不展示距离
            val stationWithDistance = if (activity.myLocation == null || activity.myLocation.latitude <= 0.0)
                // Any latitude at or below 0.0, including an unset 0.0, counts as no location, so
                // the station is copied with distance set to "".
                station.copy(distance = "") else station.copy()
            StationDetailPanel(
                station = stationWithDistance,
                onClose = { selectedStation.value = null },
            )
        }
    }
}
