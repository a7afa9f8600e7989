/*
 * Moves the map to the device's location and resets the search view: when the map and a location
 * fix both exist, the click animates the camera there and restores the default search text and
 * grey colour. It then drops the activity's search result, bumps its trigger, clears POI markers,
 * narrows a district-scoped filter and asks for a station refresh. The lambda is remembered per
 * activity, and if the map or location is null a click does nothing.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

import cn.garvevel.charger.app.ui.components.FilterState
import cn.garvevel.charger.util.MapUtils

import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng

@Composable
private fun LocateButton(
    activity: FindStationActivity,
    defaultSearchText: String,
    searchText: MutableState<String>,
    searchTextColor: MutableState<Color>,
    currentFilterState: MutableState<FilterState>,
    mapMoveTrigger: MutableState<Long>
) {
    val locate = remember(activity) {
        {
            activity.mapView?.map?.let { map ->
                map.myLocation?.let {
                    val target = LatLng(it.latitude, it.longitude)
                    // The target is shown at zoom 14 with no tilt and no bearing, so the view is
                    // flat and north-up.
                    map.animateCamera(
                        CameraUpdateFactory.newCameraPosition(
                            CameraPosition(target, 14f, 0f, 0f)
                        )
                    )

                    // 1. 重置文字信息
                    searchText.value = defaultSearchText
                    searchTextColor.value = Color(0xFF999999)

                    // 2. 重置搜索/检索状态
                    activity.searchResult = null
                    // Incrementing the counter changes observed state, so readers recompose even
                    // though the result is only set to null.
                    activity.searchResultTrigger.value++
                    MapUtils.clearPoiMarker()

                    // 3. 重置检索范围
                    if (currentFilterState.value.searchScope == FilterState.SCOPE_DISTRICT) {
                        // The positional copy replaces the first three constructor parameters of
                        // FilterState with 1, 3 and an empty list. This applies only when the
                        // scope is district; other scopes are kept.
                        currentFilterState.value = currentFilterState.value.copy(1, 3, emptyList())
                    }
                    // The shared move trigger is passed on so the station refresh reuses the same
                    // state the map listener uses.
                    refreshStations(mapMoveTrigger)
                }
            }
        }
    }
    IconButton(onClick = { locate() })
    {
        Icon(
            Icons.Default.LocationOn,
            contentDescription = "定位",
            tint = Color(0xFF607D8B)
        )
    }
}
