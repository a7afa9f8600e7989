/*
 * Supplies the station list for the find-station screen as a composable function object, wiring
 * list taps and paging to the activity's view model and to the map. Tapping a station selects it,
 * requests its detail relative to the user's location and pans the map to it. Reaching the end of
 * the list asks for the next page, centred on the current search target. Paging flags from the
 * view model are collected, so the list recomposes when they change.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState

import cn.garvevel.charger.app.ui.components.FilterState
import cn.garvevel.charger.app.ui.components.Station
import cn.garvevel.charger.app.ui.components.StationListContent
import cn.garvevel.charger.app.ui.components.buildStationReq

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng

/**
 * Zoom level above which the next page is requested with mapDetail set to 1.
 */
internal const val FIND_STATION_ZOOM_THRESHOLD = 14f

internal class FindStationListContent(
    private val listStations: List<Station>,
    private val activity: FindStationActivity,
    private val listState: LazyListState,
    private val selectedStation: MutableState<Station?>,
    private val aMapState: MutableState<AMap?>,
    private val currentFilterState: MutableState<FilterState>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // On tap, the selection is set before the detail request, and the camera move is skipped
        // while the map is null.
        StationListContent(
            stations = listStations,
            userScrollEnabled = true,
            onStationClick = { station ->
                selectedStation.value = station
                activity.viewModel.getStationDetail(
                    stationId = station.id,
                    latitude = activity.myLocation.latitude,
                    longitude = activity.myLocation.longitude
                )
                aMapState.value
                    ?.animateCamera(
                        CameraUpdateFactory.newLatLng(
                            LatLng(
                                station.lat,
                                station.lng
                            )
                        )
                    )
            },
            onLoadMore = {
                val currentAMap = aMapState.value
                if (currentAMap != null) {
                    // Reached only when a map exists, because the request needs its camera zoom;
                    // without a map the load-more call does nothing.
                    val currentFilter = currentFilterState.value
                    // Next page is centred on the search target, or on the user's location without one
                    val searchResult = activity.searchResult
                    // A searchResult of any other type, including null, falls back to the user's
                    // location.
                    val lat = when (searchResult) {
                        is SearchStationActivity.SearchPoi -> searchResult.lat
                        is Station -> searchResult.lat
                        else -> activity.myLocation.latitude
                    }
                    val lng = when (searchResult) {
                        is SearchStationActivity.SearchPoi -> searchResult.lng
                        is Station -> searchResult.lng
                        else -> activity.myLocation.longitude
                    }
                    // mapDetail is 1 only when the zoom is strictly above the threshold: zoom 15
                    // gives 1, and exactly 14 gives 0.
                    activity.viewModel.loadMoreStations(
                        currentFilter.buildStationReq(
                            lat,
                            lng,
                            mapDetail = if (currentAMap.cameraPosition.zoom > FIND_STATION_ZOOM_THRESHOLD) 1 else 0
                        )
                    )
                }
            },
            hasMore = activity.viewModel.hasMorePages.collectAsState().value,
            isLoadingMore = activity.viewModel.isLoadingMore.collectAsState().value,
            state = listState
        )
    }
}
