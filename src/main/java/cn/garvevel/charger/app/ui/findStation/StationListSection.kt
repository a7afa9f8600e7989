/*
 * Shows the station list in reverse layout and handles two actions from it. Tapping a station
 * selects it, asks the view model for its details and moves the map to it. The search action asks
 * the view model for the next page, built from the current filters, a centre point taken from the
 * search result or the user's location, and a radius flag derived from the map zoom.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState

import cn.garvevel.charger.app.ui.components.FilterState
import cn.garvevel.charger.app.ui.components.Station
import cn.garvevel.charger.app.ui.components.StationListContent
import cn.garvevel.charger.data.model.ReqStationList

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng

import kotlin.math.roundToInt

/**
 * 站点列表区域内容
 *
 * 点击站点时选中并移动地图；加载更多时按当前筛选条件请求下一页。
 */
internal class StationListSection(
    private val listStations: List<Station>,
    private val activity: FindStationActivity,
    private val listState: LazyListState,
    private val selectedStation: MutableState<Station?>,
    private val aMapState: MutableState<AMap?>,
    private val currentFilterState: MutableState<FilterState>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // collectAsState turns the view model's hasMorePages and isLoadingMore into Compose state,
        // so a change to either flag recomposes this content.
        StationListContent(
            listStations = listStations,
            isReverseLayout = true,
            onStationClick = { station -> onStationClick(activity, selectedStation, aMapState, station) },
            onSearchClick = { onSearchClick(activity, aMapState, currentFilterState) },
            hasMorePages = activity.viewModel.hasMorePages.collectAsState().value,
            isLoadingMore = activity.viewModel.isLoadingMore.collectAsState().value,
            listState = listState,
        )
    }

    private fun onStationClick(activity: FindStationActivity, selectedStation: MutableState<Station?>, aMapState: MutableState<AMap?>, station: Station) {
        // The selection is set before the detail request and the camera move. This lets a panel
        // bound to selectedStation show the list item straight away.
        selectedStation.value = station
        activity.viewModel.getStationDetail(station.id, activity.myLocation.latitude, activity.myLocation.longitude)
        aMapState.value?.animateCamera(
            CameraUpdateFactory.newLatLngZoom(LatLng(station.lat, station.lng), 16f)
        )
    }

    private fun onSearchClick(activity: FindStationActivity, aMapState: MutableState<AMap?>, currentFilterState: MutableState<FilterState>) {
        // Without a map there is no zoom to derive the radius from, so nothing is requested.
        val map = aMapState.value ?: return
        // Both SearchPoi and Station results supply their own lat and lng. Any other type, or
        // null, falls back to myLocation.
        val filterState = currentFilterState.value
        // 以搜索结果为中心，无搜索结果时以当前定位为中心
        val (searchLat, searchLon) = when (val poi = activity.searchResult) {
            is SearchStationActivity.SearchPoi -> poi.lat to poi.lng
            is Station -> poi.lat to poi.lng
            else -> activity.myLocation.latitude to activity.myLocation.longitude
        }
        // Category 1 sets only electricalNearby and category 2 only fastNearby; any other category
        // leaves both null. The soc slider value is rounded, so 42.6 becomes 43, and null stays
        // null. Radius is 1 only when zoom is strictly above 16, so exactly 16, the level a
        // station tap moves to, sends 0.
        activity.viewModel.loadMoreStations(ReqStationList(
            electricalNearby = if (filterState.selectedCategory == 1) 1 else null,
            fastNearby = if (filterState.selectedCategory == 2) 1 else null,
            lat = searchLat,
            lon = searchLon,
            chargeType = filterState.chargeType,
            favorites = filterState.favoritesStatus,
            fee = filterState.selectedParkingFee,
            power = filterState.selectedPower,
            connectorType = filterState.connectorType,
            soc = filterState.sliderValue?.roundToInt(),
            openType = filterState.selectedOpenType,
            operateType = filterState.selectedOperateType,
            sort = filterState.selectedSort,
            status = filterState.selectedStatus,
            radius = if (map.cameraPosition.zoom > 16f) 1 else 0,
        ))
    }
}
