package cn.garvevel.charger.app.ui.findStation

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState

import cn.garvevel.charger.app.ui.components.Station
import cn.garvevel.charger.util.MapUtils

import com.amap.api.maps.AMap

/**
 * 站点列表或选中变化时，更新地图上的站点 Marker
 */
@Composable
fun stationMarkerUpdate(
    context: Context,
    stations: List<Station>,
    aMapState: MutableState<AMap?>,
    selectedStation: MutableState<Station?>
) {
    LaunchedEffect(stations, selectedStation.value, aMapState.value) {
        // Nothing is drawn while the map is null. The map is a key, so this reruns when it
        // arrives, as well as when stations or the selection change.
        val map = aMapState.value ?: return@LaunchedEffect
        MapUtils.updateStationMarkers(
            context,
            map,
            stations,
            selectedStation.value?.id
        )
    }
}
