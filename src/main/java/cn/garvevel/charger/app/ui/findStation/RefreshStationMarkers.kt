/*
 * Redraws the station markers on the map, passing the selected station's id, or null when nothing
 * is selected, so it can be marked apart. Does nothing until the map exists.
 */
package cn.garvevel.charger.app.ui.findStation

import android.content.Context

import androidx.compose.runtime.MutableState

import cn.garvevel.charger.app.ui.components.Station
import cn.garvevel.charger.util.MapUtils

import com.amap.api.maps.AMap

internal suspend fun refreshStationMarkers(
    context: Context,
    stations: List<Station>,
    aMapState: MutableState<AMap?>,
    selectedStation: MutableState<Station?>
) {
    val map = aMapState.value ?: return
    MapUtils.updateStationMarkers(
        context = context,
        aMap = map,
        stations = stations,
        selectedStationId = selectedStation.value?.id
    )
}
