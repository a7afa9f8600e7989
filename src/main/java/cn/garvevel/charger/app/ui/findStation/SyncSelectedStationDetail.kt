/*
 * Replaces the selected station with its freshly loaded detail, converted to a UI model with the
 * given colours. A missing detail, no selection, or a detail for a different station leaves the
 * selection unchanged, so a late response cannot overwrite a newer choice.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

import cn.garvevel.charger.app.ui.components.Station
import cn.garvevel.charger.app.ui.components.toUIModel
import cn.garvevel.charger.data.model.ResStationDetail

internal fun syncSelectedStationDetail(
    stationDetail: State<ResStationDetail?>,
    selectedStation: MutableState<Station?>,
    onSurfaceVariant: Color,
    outline: Color
) {
    val latestDetail = stationDetail.value ?: return
    val currentSelected = selectedStation.value
    // Only replace the selection if the loaded detail still belongs to it
    if (currentSelected != null && currentSelected.id == latestDetail.id) {
        selectedStation.value = latestDetail.toUIModel(onSurfaceVariant, outline)
    }
}
