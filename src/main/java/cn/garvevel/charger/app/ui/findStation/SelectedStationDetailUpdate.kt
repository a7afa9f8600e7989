/*
 * Replaces the selected station with a UI model built from its loaded detail once that detail
 * arrives, passing the two colors through to toUIModel.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

import cn.garvevel.charger.app.ui.components.Station
import cn.garvevel.charger.app.ui.components.toUIModel
import cn.garvevel.charger.data.model.ResStationDetail

/**
 * 当选中站点的详情数据返回时，更新选中站点为带详情的 UI 模型
 */
@Composable
fun selectedStationDetailUpdate(
    stationDetail: State<ResStationDetail?>,
    selectedStation: MutableState<Station?>,
    onSurfaceVariant: Color,
    outline: Color
) {
    LaunchedEffect(stationDetail.value) {
        val detail = stationDetail.value
        val station = selectedStation.value
        // The id match drops detail for a station that is no longer selected, and a null detail or
        // selection leaves the selection unchanged.
        if (detail != null && station != null && station.id == detail.id) {
            selectedStation.value = detail.toUIModel(onSurfaceVariant, outline)
        }
    }
}
