/*
 * Shows charging stations on an AMap map, with a list drawer that can be dragged, a row of filter
 * chips, a search bar and a detail card for one station. When the camera stops moving, the locate
 * button is pressed or a filter changes, currentQueryKey or filterState changes, and one effect
 * then fetches the map markers for the visible region and the first list page. A move of 500 m or
 * more from the last list refresh point, or a new search result, sets one of two triggers that
 * drive a list refresh. ViewModel flows feed the markers and the list. selectedStation decides the
 * detail card, the drawer position and where the locate button sits. The MapView is captured when
 * the AndroidView factory builds it, and the Activity lifecycle callbacks are forwarded to it.
 */
package cn.garvevel.charger.app.ui.findStation

import android.Manifest
import android.content.Intent
import android.location.Location
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.databinding.ViewDataBinding
import cn.garvevel.charger.R
import cn.garvevel.charger.app.ui.components.ConfirmDialog
import cn.garvevel.charger.app.ui.components.EmptyStationContent
import cn.garvevel.charger.app.ui.components.FilterChip
import cn.garvevel.charger.app.ui.components.FilterState
import cn.garvevel.charger.app.ui.components.LoadingMoreIndicator
import cn.garvevel.charger.app.ui.components.Station
import cn.garvevel.charger.app.ui.components.StationFilterSheet
import cn.garvevel.charger.app.ui.components.buildStationReq
import cn.garvevel.charger.app.ui.components.toUIModel
import cn.garvevel.charger.constant.Constants
import cn.garvevel.charger.data.model.ReqStationList
import androidx.compose.runtime.MutableState
import cn.garvevel.charger.util.CacheUtil
import cn.garvevel.charger.util.MapUtils
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.PermissionUtils
import com.flyjingfish.android_aop_annotation.AndroidAopJoinPoint
import com.flyjingfish.android_aop_core.annotations.Permission
import com.flyjingfish.android_aop_core.annotations.SingleClick
import com.therouter.TheRouter
import com.therouter.router.Autowired
import com.therouter.router.Route
import cn.garvevel.frame.base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlin.math.roundToInt
import kotlinx.coroutines.delay

@Route(path = FindStationActivity.ROUTER_PATH)
@AndroidEntryPoint(BaseActivity::class)
class FindStationActivity: Hilt_FindStationActivity<SearchStationViewModel, ViewDataBinding>(){

    companion object {
        const val ROUTER_PATH = "garvevel://page/findStation"

        /**
         * The name is fully qualified because an unqualified call inside the companion would
         * resolve to this member itself and recurse.
         */
        fun refreshStations(mapMoveTrigger: MutableState<Long>) =
            cn.garvevel.charger.app.ui.findStation.refreshStations(mapMoveTrigger)
    }

    /**
     * TheRouter fills this field and searchResult by injection, which runs again in onNewIntent.
     */
    @Autowired
    @JvmField
    var schemeData: Any? = null

    /**
     * Read by listRequest, by the search effect and by the map factory. A
     * SearchStationActivity.SearchPoi or a Station gives a centre; any other value, including
     * null, falls back to myLocation.
     */
    @Autowired
    @JvmField
    var searchResult: Any? = null

    /**
     * Null until the AndroidView factory runs, so lifecycle calls and the locate button do nothing
     * before the map exists.
     */
    internal var mapView: MapView? = null
    /**
     * Stays at (0, 0) until the first fix with a positive latitude, so requests made before that
     * fix are centred there.
     */
    var myLocation: LatLng = LatLng(0.0, 0.0)
    /**
     * Incremented by onNewIntent. It keys both the search-result effect and the list-only refresh
     * effect.
     */
    internal val searchResultTrigger = mutableStateOf(0)
    /**
     * Holds a timestamp. The value 0 means that no 500 m move has happened yet, and the list-only
     * effect returns early on it.
     */
    private val listRefreshTrigger = mutableStateOf(0L)
    /**
     * The baseline for the 500 m check. It stays null until the first list fetch, and until then
     * onLocationChanged only updates myLocation.
     */
    private var lastListRefreshLocation: LatLng? = null

    /**
     * Passed to MapUtils.initMap as the location callback. Fixes whose latitude is 0 or below are
     * ignored.
     */
    val onLocationChanged: (Location) -> Unit = { loc ->
        if (loc.latitude > 0) {
            val newLoc = LatLng(loc.latitude, loc.longitude)
            myLocation = newLoc
            val lastRefresh = lastListRefreshLocation
            if (lastRefresh != null) {
                val distance = calculateDistance(
                    lastRefresh.latitude, lastRefresh.longitude,
                    newLoc.latitude, newLoc.longitude
                )
                // The baseline is only moved when a list fetch runs. Fixes 300 m and then 250 m
                // from the baseline therefore give no refresh at first, and the second one
                // triggers a refresh only if its own distance from the baseline reaches 500 m.
                if (distance >= 500) {
                    listRefreshTrigger.value = System.currentTimeMillis()
                }
            }
        }
    }

    /**
     * Location.distanceBetween writes the distance in metres into results[0]. A one-element array
     * is enough because no bearings are read.
     */
    private fun calculateDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float {
        val results = FloatArray(1)
        Location.distanceBetween(lat1, lon1, lat2, lon2, results)
        return results[0]
    }

    @Composable
    override fun ComposeContent(paddingValues: PaddingValues) {
        // finish() is the back action. The captured MapView lets the lifecycle overrides below
        // reach it.
        FindStationScreen(
            paddingValues = paddingValues,
            onBack = { finish() },
            onMapViewCreated = { mapView = it }
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent has to come before inject so that the router reads the new extras into
        // searchResult.
        setIntent(intent)
        TheRouter.inject(this)
        // The increment happens after injection, so the effects keyed on this trigger see the new
        // searchResult.
        searchResultTrigger.value++
    }

    override fun onResume() {
        super.onResume()
        // MapView has no lifecycle awareness of its own, so each Activity callback is forwarded to
        // it by hand.
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the markers held by MapUtils before the map view itself is destroyed.
        MapUtils.clearMarkers()
        mapView?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    @Composable
    fun FindStationScreen(
        paddingValues: PaddingValues,
        onBack: () -> Unit,
        onMapViewCreated: (MapView) -> Unit
    ) {
        val context = LocalContext.current
        val view = LocalView.current
        // In preview the permission dialog is forced on and the map view is not created.
        val isPreview = Constants.IS_PREVIEW
        
        // remember evaluates the permission check only once, so a grant made elsewhere does not
        // close a dialog that is already showing.
        val showPermissionDialog = remember {
            mutableStateOf(isPreview || !PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION))
        }

        if (showPermissionDialog.value) {
            // Confirm hides the dialog and starts the annotated permission request. Dismiss only
            // hides it, and nothing in this composition asks again.
            ConfirmDialog(
                title = "温馨提示",
                message = "为更准确地为您推荐充电场站，\n我们需要获取您的位置信息，\n请您确认是否授权。",
                onDismiss = { showPermissionDialog.value = false },
                onConfirm = {
                    showPermissionDialog.value = false
                    requestLocationPermission()
                }
            )
        }

        val density = LocalDensity.current
        // The Dp round trip gives the view height back in pixels, and the bottom padding is
        // subtracted from it. For example, 2400 px minus 48 px of bottom padding gives 2352. All
        // drawer positions are measured from the top of this area.
        val windowHeight = with(density) { view.height.toDp().toPx() - paddingValues.calculateBottomPadding().toPx() }

        // When non-null, this shows the detail card, sends the drawer below the screen, stops the
        // collapsed-position sync and highlights the station's marker.
        val selectedStation = remember { mutableStateOf<Station?>(null) }

        // These theme colours are passed into toUIModel and are keys of the mapped lists, so a
        // theme change rebuilds the UI models.
        val onSurfaceVariant = MaterialTheme.colorScheme.onSurfaceVariant
        val outline = MaterialTheme.colorScheme.outline

        val detailState = viewModel.stationDetail.collectAsState()
        val detailTick by viewModel.stationDetailTick.collectAsState()
        // 电站详情返回后刷新已选中的电站
        LaunchedEffect(detailTick) {
            // A detail response that arrives after the info card was closed, or for another
            // station, is dropped.
            syncSelectedStationDetail(detailState, selectedStation, onSurfaceVariant, outline)
        }

        val suggestedStationsList by viewModel.stations.collectAsState()
        val suggestedStationsTick by viewModel.stationsTick.collectAsState()
        // The tick is a key so that a re-emission whose list compares equal still rebuilds
        // displayStations.
        val displayStations = remember(suggestedStationsList, suggestedStationsTick, onSurfaceVariant, outline) {
            suggestedStationsList.map { it.toUIModel(onSurfaceVariant, outline) }
        }

        val searchListStationsList by viewModel.listStations.collectAsState()
        val searchListStationsTick by viewModel.listStationsTick.collectAsState()
        val searchListStations = remember(searchListStationsList, searchListStationsTick, onSurfaceVariant, outline) {
            searchListStationsList.map { it.toUIModel(onSurfaceVariant, outline) }
        }

        // This placeholder is shown and greyed out when no POI is chosen. A chosen POI name is
        // shown darker through inputColor.
        val defaultSearchText = "请输入电站名或地点"
        val focusLocation = remember { mutableStateOf(defaultSearchText) }
        val inputColor = remember { mutableStateOf(Color(0xFF999999)) }
        val mapInstance = remember { mutableStateOf<AMap?>(null) }
        val showFilters = remember { mutableStateOf(false) }
        // Starts from the saved filters or the defaults. Each change restarts the fetch effect,
        // because filterState.value is one of its keys.
        val filterState = remember { mutableStateOf(FilterState.loadSaved() ?: FilterState()) }
        val districtOptions by viewModel.districtOptions.collectAsState()
        val hasMorePages by viewModel.hasMorePages.collectAsState()
        val isLoadingMore by viewModel.isLoadingMore.collectAsState()
        val currentQueryKey = remember { mutableStateOf(0L) }

        // Declared locally, so it shadows the companion and top-level refreshStations inside this
        // composable. Inside this composable it only stamps currentQueryKey.
        fun refreshStations() {
            currentQueryKey.value = System.currentTimeMillis()
        }

        // The list is centred on the search result when there is one, otherwise on the user's
        // last fix. It is not centred on the map camera, unlike the marker request.
        fun listRequest(map: AMap): ReqStationList {
            val (lat, lng) = when (val result = searchResult) {
                is SearchStationActivity.SearchPoi -> result.lat to result.lng
                is Station -> result.lat to result.lng
                else -> myLocation.latitude to myLocation.longitude
            }
            // mapDetail is 1 only when the zoom is strictly above 16. A zoom of 16.5 sends 1, and
            // 16 exactly sends 0.
            return filterState.value.buildStationReq(lat, lng, mapDetail = if (map.cameraPosition.zoom > 16f) 1 else 0)
        }

        // 筛选条件或地图位置变化：刷新地图标记与列表
        LaunchedEffect(filterState.value, currentQueryKey.value) {
            // mapInstance.value is not a key, so a run before the map exists is dropped. The next
            // camera-finish or filter change then performs the fetch.
            val map = mapInstance.value ?: return@LaunchedEffect
            // A change of key during this delay cancels the coroutine. A burst of camera moves or
            // chip taps within 300 ms therefore ends in a single fetch.
            delay(300)
            val visibleRegion = map.projection?.visibleRegion ?: return@LaunchedEffect
            // The marker request is centred on the camera target and bounded by the farLeft and
            // nearRight corners of the visible region.
            viewModel.fetchStationList(
                filterState.value.buildStationReq(
                    map.cameraPosition.target.latitude,
                    map.cameraPosition.target.longitude,
                    cn.garvevel.charger.data.model.Location(visibleRegion.farLeft.latitude, visibleRegion.farLeft.longitude),
                    cn.garvevel.charger.data.model.Location(visibleRegion.nearRight.latitude, visibleRegion.nearRight.longitude),
                    if (map.cameraPosition.zoom > 16f) 1 else 0
                )
            )
            // Pagination is reset before the first-page request, so the list starts again from its
            // first page.
            viewModel.resetPagination()
            viewModel.fetchStationListPage(listRequest(map))
            // The baseline is myLocation even when the list was centred on a search result.
            lastListRefreshLocation = myLocation
        }

        // 用户位置移动较远或有新的搜索结果时只刷新列表
        LaunchedEffect(listRefreshTrigger.value, searchResultTrigger.value) {
            // The early return skips the first composition. It also skips every change of
            // searchResultTrigger made while no 500 m move has happened yet.
            if (listRefreshTrigger.value == 0L) return@LaunchedEffect
            val map = mapInstance.value ?: return@LaunchedEffect
            // The baseline is updated before the request, so further fixes are measured from this
            // point.
            lastListRefreshLocation = myLocation
            viewModel.resetPagination()
            viewModel.fetchStationListPage(listRequest(map))
        }

        val listState = rememberLazyListState()
        val headerHeightPx = remember { mutableFloatStateOf(0f) }
        // The drawer's top when fully expanded, which is just below the header measured by
        // onGloballyPositioned. It is 0 until the header has been measured.
        val expandedY = headerHeightPx.floatValue

        // Leaves 180 dp of drawer visible. At density 3 with a window of 2352 px, this is 2352 -
        // 540 = 1812.
        val defaultCollapsedYPx = windowHeight - with(density) { 180.dp.toPx() }
        // The collapsed top depends on three cases. With a station selected it is 16 dp above the
        // bottom. With exactly one station it leaves 150 dp, which is 1902 px at density 3 for a
        // 2352 px window. With two or more stations it uses the default. With no stations it
        // leaves 192 dp.
        val currentCollapsedYPx = remember(searchListStations.size, defaultCollapsedYPx, selectedStation.value) {
            with(density) {
                if (selectedStation.value != null) {
                    windowHeight - 16.dp.toPx()
                } else if (searchListStations.isNotEmpty()) {
                    if (searchListStations.size < 2) {
                        windowHeight - (searchListStations.size * 150 + (searchListStations.size - 1) * 12).dp.toPx()
                    } else {
                        defaultCollapsedYPx
                    }
                } else {
                    windowHeight - (160.dp.toPx() + 16.dp.toPx() + 16.dp.toPx())
                }
            }
        }

        // The drawer's top Y in pixels. It starts at windowHeight, off screen, until the collapse
        // effect moves it.
        val drawerOffsetYPx = remember { mutableFloatStateOf(windowHeight) }

        LaunchedEffect(currentCollapsedYPx) {
            // The position is not reset while a station is selected, so the drawer position saved
            // under the detail card is kept.
            if (selectedStation.value == null) {
                drawerOffsetYPx.floatValue = currentCollapsedYPx
            }
        }

        // Runs when a new search result arrives and when the map first appears, so a result
        // delivered before the map existed is still applied.
        LaunchedEffect(searchResultTrigger.value, mapInstance.value) {
            val map = mapInstance.value ?: return@LaunchedEffect
            val result = searchResult
            if (result != null) {
                if (result is SearchStationActivity.SearchPoi) {
                    // Comparing names keeps the marker from being placed again and the drawer from
                    // snapping back when this effect reruns for the same POI.
                    if (result.name != focusLocation.value) {
                        focusLocation.value = result.name
                        inputColor.value = Color(0xFF333333)
                        MapUtils.showPoiMarker(context, map, result)
                        selectedStation.value = null
                        drawerOffsetYPx.floatValue = currentCollapsedYPx
                    }
                } else if (result is Station) {
                    // A Station result selects it, removes any POI marker, restores the
                    // placeholder and zooms to 16 on the station.
                    selectedStation.value = result
                    MapUtils.clearPoiMarker()
                    focusLocation.value = defaultSearchText
                    inputColor.value = Color(0xFF999999)
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(result.lat, result.lng), 16f))
                }
            }
        }

        // 电站数据或选中电站变化时更新地图标记
        LaunchedEffect(selectedStation.value, mapInstance.value, suggestedStationsTick) {
            val map = mapInstance.value ?: return@LaunchedEffect
            // displayStations is read from the composition that launched this effect. The tick key
            // makes the effect rerun when a new station list arrives.
            MapUtils.showStationMarkers(context, map, displayStations, selectedStation.value?.id)
        }

        // 抽屉收起时列表回到顶部
        LaunchedEffect(drawerOffsetYPx.floatValue, currentCollapsedYPx) {
            // Being greater than or equal covers both the collapsed position and the hidden
            // windowHeight, so a collapsed drawer always reopens at the first card.
            if (drawerOffsetYPx.floatValue >= currentCollapsedYPx) {
                listState.scrollToItem(0)
            }
        }

        // The drawer follows drawerOffsetYPx through a stiff spring, or slides fully below the
        // window while a station is selected.
        val drawerAnimatableHeight = animateFloatAsState(
            targetValue = if (selectedStation.value != null) windowHeight else drawerOffsetYPx.floatValue,
            animationSpec = spring(stiffness = 3000f),
            label = "DrawerAnimation"
        )

        // This runs from 0 when collapsed to 1 when expanded. With the collapsed top at 1812,
        // expandedY at 300 and the offset at 1056, the result is (1812-1056)/1512 = 0.5. The first
        // branch avoids a zero or negative divisor.
        val expandProgress = remember(drawerOffsetYPx.floatValue, currentCollapsedYPx, expandedY) {
            if (currentCollapsedYPx <= expandedY) 0f
            else ((currentCollapsedYPx - drawerOffsetYPx.floatValue) / (currentCollapsedYPx - expandedY)).coerceIn(0f, 1f)
        }

        // The drawer background goes from transparent when collapsed to the opaque surface colour
        // when expanded.
        val listBackground = lerp(Color(0x00FFFFFF), MaterialTheme.colorScheme.surface, expandProgress)

        // 列表滚动时先带动抽屉在展开与收起位置之间移动
        val nestedScrollConnection = remember(currentCollapsedYPx, expandedY) {
            object : NestedScrollConnection {
                override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                    val delta = available.y
                    // An upward drag (negative y) lifts the drawer before the list scrolls. With
                    // the offset at 400, expandedY at 300 and a delta of -150, the drawer moves to
                    // 300 and consumes -100, and the remaining -50 scrolls the list.
                    if (delta < 0 && drawerOffsetYPx.floatValue > expandedY) {
                        val newOffset = (drawerOffsetYPx.floatValue + delta).coerceAtLeast(expandedY)
                        val consumed = newOffset - drawerOffsetYPx.floatValue
                        drawerOffsetYPx.floatValue = newOffset
                        return Offset(0f, consumed)
                    }
                    return Offset.Zero
                }

                override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                    val delta = available.y
                    // A downward drag left over after the list has reached its top lowers the
                    // drawer, stopping at the collapsed top. From 1800 with 40 available and a
                    // collapsed top of 1812, it consumes 12.
                    if (delta > 0 && drawerOffsetYPx.floatValue < currentCollapsedYPx) {
                        val newOffset = (drawerOffsetYPx.floatValue + delta).coerceAtMost(currentCollapsedYPx)
                        val consumedY = newOffset - drawerOffsetYPx.floatValue
                        drawerOffsetYPx.floatValue = newOffset
                        return Offset(0f, consumedY)
                    }
                    return Offset.Zero
                }
            }
        }

        // True while the detail card is open or the drawer is pulled above its collapsed top.
        val showBackgroundInfoCard = selectedStation.value != null || drawerOffsetYPx.floatValue < currentCollapsedYPx
        
        // Back first closes the detail card, and then collapses the drawer. When neither applies,
        // the handler is disabled and back is not intercepted.
        BackHandler(enabled = showBackgroundInfoCard) {
            if (selectedStation.value != null) {
                selectedStation.value = null
            } else {
                drawerOffsetYPx.floatValue = currentCollapsedYPx
            }
        }

        val infoHeightPx = remember { mutableFloatStateOf(0f) }

        // With a station selected, the button sits 66 dp above the card, using 300 dp until the
        // card has been measured. For a 2352 px window and a 900 px card at density 3, this is
        // 2352-900-48-150 = 1254. Otherwise it sits 36 dp above the drawer's collapsed top.
        val locateButtonY by animateFloatAsState(
            targetValue = with(density) {
                if (selectedStation.value != null) {
                    val safeHeight = if (infoHeightPx.floatValue > 0f) infoHeightPx.floatValue else 300.dp.toPx()
                    windowHeight - safeHeight - 16.dp.toPx() - 50.dp.toPx()
                } else {
                    currentCollapsedYPx - 16.dp.toPx() - 20.dp.toPx()
                }
            },
            animationSpec = spring(stiffness = 1500f),
            label = "LocateButtonAnimation"
        )

        Box(modifier = Modifier.fillMaxSize()) {
            // The top padding places the map below the header. The centre pin then marks the
            // camera target that is used as the request centre.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = with(density) { headerHeightPx.floatValue.toDp() })
            ) {
                if (!isPreview) {
                    AndroidView(
                        factory = { ctx ->
                            val viewMap = MapView(ctx).apply {
                                // MapView needs onCreate before use, and passing the view up lets
                                // the Activity forward later lifecycle calls to it.
                                onCreate(null)
                                onMapViewCreated(this)
                            }
                            mapInstance.value = viewMap.map
                            val shouldMoveToMe = searchResult == null
                            MapUtils.initMap(
                                context = ctx,
                                mapView = viewMap,
                                avatarUrl = CacheUtil.getUser()?.avatarUrl,
                                moveToMe = shouldMoveToMe,
                                onLocationChanged = onLocationChanged
                            )
                            viewMap.map.setOnMarkerClickListener { marker ->
                                val station = marker.`object` as? Station
                                if (station != null) {
                                    // Tapping the marker that is already selected consumes the
                                    // click without a new detail request or camera move.
                                    if (selectedStation.value != null && station.id == selectedStation.value!!.id) return@setOnMarkerClickListener true

                                    // 1. 先展示标记上的电站信息
                                    selectedStation.value = station

                                    // 2. 发起请求
                                    viewModel.getStationDetail(station.id, myLocation.latitude, myLocation.longitude)

                                    // 3. 地图居中
                                    viewMap.map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.position, 16f))
                                    
                                    return@setOnMarkerClickListener true
                                } else if (marker.`object` == "USER_LOCATION") {
                                    val currentZoom = viewMap.map.cameraPosition.zoom
                                    viewMap.map.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(marker.position, currentZoom, 0f, 0f)))
                                    return@setOnMarkerClickListener true
                                }
                                // Any other marker returns false, which leaves the click to the
                                // map's default handling.
                                false
                            }
                            viewMap.map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                                override fun onCameraChange(p0: CameraPosition?) {}
                                // Only the finish event refreshes, so a drag does not send
                                // requests in the middle of the gesture.
                                override fun onCameraChangeFinish(p0: CameraPosition?) {
                                    refreshStations()
                                }
                            })
                            viewMap
                        },
                        modifier = Modifier.fillMaxSize()
                    )
                    // The 30 dp pin is lifted by half its height, so its bottom tip sits on the
                    // map centre. The zIndex keeps it above the map.
                    Image(
                        painter = painterResource(id = R.drawable.icon_pin),
                        contentDescription = "中心点",
                        contentScale = ContentScale.FillHeight,
                        modifier = Modifier
                            .zIndex(99f)
                            .height(30.dp)
                            .offset(y = (-15).dp)
                            .align(Alignment.Center)
                    )
                }
            }

            // The measured height plus the top padding becomes expandedY and the map's top
            // padding. The zIndex draws the header and its shadow over the map.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(elevation = 6.dp)
                    .background(MaterialTheme.colorScheme.surface)
                    .statusBarsPadding()
                    .onGloballyPositioned { coordinates ->
                        headerHeightPx.floatValue =
                            coordinates.size.height + with(density) { paddingValues.calculateTopPadding().toPx() }
                    }.zIndex(1f)
            ) {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 0.dp)
                        .padding(top = 6.dp)
                        .height(48.dp),
                    shape = RoundedCornerShape(8.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant
                ) {
                    SearchBarContent(onBack, defaultSearchText, this@FindStationActivity, currentCollapsedYPx, focusLocation, inputColor, drawerOffsetYPx)
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The chips scroll horizontally inside the weighted space, which keeps the
                    // filter button visible at the end of the row.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .then(
                                Modifier.horizontalScroll(
                                    rememberScrollState()
                                )
                            )
                            .padding(start = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This chip is selected only when the list is exactly [1]. Tapping it when
                        // the sheet has set [1, 2] replaces the list with [1].
                        FilterChip(
                            text = "对外开放",
                            selected = filterState.value.selectedOpenTypes == listOf(1),
                            onClick = { filterState.value = filterState.value.copy(selectedOpenTypes = if (filterState.value.selectedOpenTypes == listOf(1)) emptyList() else listOf(1)) }
                        )
                        // Toggles favoritesStatus between 1 and 0, and swaps the outlined heart
                        // for the filled one.
                        FilterChip(
                            "收藏",
                            filterState.value.favoritesStatus == 1,
                            true,
                            if (filterState.value.favoritesStatus != 1) Icons.Default.FavoriteBorder else Icons.Default.Favorite,
                            onClick = { filterState.value = filterState.value.copy(favoritesStatus = if (filterState.value.favoritesStatus == 1) 0 else 1) }
                        )
                        // Adds 1 to the categories or removes it, and leaves the other categories
                        // that the sheet selected untouched.
                        FilterChip(
                            text = "精品站",
                            selected = 1 in filterState.value.selectedCategories,
                            onClick = { filterState.value = filterState.value.let { it.copy(selectedCategories = if (1 in it.selectedCategories) it.selectedCategories - 1 else it.selectedCategories + 1) } }
                        )
                        // Setting 3 switches the request to radius mode, because a non-null
                        // selectedDistance drops the visible-region bounds.
                        FilterChip(
                            text = "3km内",
                            selected = filterState.value.selectedDistance == 3,
                            onClick = { filterState.value = filterState.value.copy(selectedDistance = if (filterState.value.selectedDistance == 3) null else 3) }
                        )
                        // Tapping again resets the sort to 1, not to the earlier value, so a sort
                        // of 2 chosen in the sheet becomes 3 and then 1.
                        FilterChip(
                            text = "空闲多",
                            selected = filterState.value.selectedSort == 3,
                            onClick = { filterState.value = filterState.value.copy(selectedSort = if (filterState.value.selectedSort == 3) 1 else 3) }
                        )
                        // Toggles chargeType between 1 and null.
                        FilterChip(
                            text = "快充",
                            selected = filterState.value.chargeType == 1,
                            onClick = { filterState.value = filterState.value.copy(chargeType = if (filterState.value.chargeType == 1) null else 1) }
                        )
                        // Adds 1 to the parking fees or removes it, and keeps the other entries.
                        FilterChip(
                            text = "停车免费",
                            selected = 1 in filterState.value.selectedParkingFees,
                            onClick = { filterState.value = filterState.value.let { it.copy(selectedParkingFees = if (1 in it.selectedParkingFees) it.selectedParkingFees - 1 else it.selectedParkingFees + 1) } }
                        )
                    }

                    // The district options are requested as the sheet opens, so the sheet can show
                    // them when they arrive.
                    IconButton(
                        onClick = {
                            viewModel.fetchDistrictOptions()
                            showFilters.value = true
                        },
                        content = FindStationIcons.filterIcon
                    )
                }
            }

            // The button is placed from the top by locateButtonY. It fades out as the drawer
            // expands, but stays fully visible while a station is selected.
            Surface(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 0.dp, end = 16.dp)
                    .offset {
                        IntOffset(
                            0,
                            locateButtonY.roundToInt()
                        )
                    }
                    .size(40.dp)
                    .alpha(if (selectedStation.value != null) 1f else lerp(1f, 0f, expandProgress))
                    .shadow(
                        elevation = 4.dp,
                        shape = RoundedCornerShape(8.dp)
                    ),
                shape = RoundedCornerShape(8.dp),
                color = MaterialTheme.colorScheme.surface
            ) {
                IconButton(
                    onClick = {
                        mapView?.let { view ->
                            view.map?.let { map ->
                                val location = map.myLocation
                                // Without a fix from the map, the tap does nothing. The local
                                // myLocation shadows the Activity property and does not update it.
                                if (location != null) {
                                    val myLocation = LatLng(location.latitude, location.longitude)
                                    map.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(myLocation, 16f, 0f, 0f)))
                                    refreshStations()
                                }
                            }
                        }
                    },
                    content = FindStationIcons.locationIcon
                )
            }

            // An empty list shows EmptyStationContent in place of the drawer, so the drawer's
            // scroll handling is absent.
            if (searchListStations.isEmpty()) {
                EmptyStationContent(Modifier.align(Alignment.BottomCenter))
            }else{
                // The height windowHeight minus expandedY makes the drawer reach the bottom when
                // its top is at expandedY.
                Surface(
                    modifier = Modifier
                        .offset { IntOffset(x = 0, drawerAnimatableHeight.value.roundToInt()) }
                        .fillMaxWidth()
                        .height(with(density) { (windowHeight - expandedY).toDp() })
                        .nestedScroll(nestedScrollConnection),
                    color = listBackground
                ) {
                    LazyColumn(
                        state = listState,
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Tapping a card selects the station, requests its detail relative to
                        // myLocation and zooms to 16 on it.
                        itemsIndexed(searchListStations) { index, station ->
                            SmallStationCard(
                                station = station,
                                onClick = {
                                    selectedStation.value = station
                                    viewModel.getStationDetail(station.id, myLocation.latitude, myLocation.longitude)
                                    mapInstance.value?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(station.lat, station.lng), 16f))
                                }
                            )
                            // The next page is requested once the third-to-last card is composed.
                            if (hasMorePages && !isLoadingMore && index == searchListStations.size - 3) {
                                // This is keyed on Unit, so it fires once while that card stays
                                // composed. With 20 cards it fires at index 17. A list of two
                                // cards never matches, and a list of three fires at index 0.
                                LaunchedEffect(Unit) {
                                    mapInstance.value?.let { viewModel.loadMoreStations(listRequest(it)) }
                                }
                            }
                        }
                        // The indicator is the last item while a page is loading.
                        if (isLoadingMore) {
                            item { LoadingMoreIndicator() }
                        }
                    }
                }
            }

            // The card's measured height feeds infoHeightPx, which in turn places the locate
            // button.
            AnimatedVisibility(
                visible = selectedStation.value != null,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .onGloballyPositioned { infoHeightPx.floatValue = it.size.height.toFloat() },
                enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
                exit = slideOutVertically(targetOffsetY = { it }) + fadeOut(),
            ) {
                // StationDetailPanelContent returns a lambda, which is invoked here with the
                // AnimatedVisibilityScope receiver.
                StationDetailPanelContent(selectedStation, this@FindStationActivity)(this)
            }
        }

        // onFilterChanged replaces filterState, which restarts the fetch effect.
        if (showFilters.value) {
            val visibleBounds = mapInstance.value?.projection?.visibleRegion?.latLngBounds
            StationFilterSheet(
                filterState = filterState.value,
                districtOptions = districtOptions,
                onFilterChanged = { 
                    filterState.value = it
                },
                onDismiss = { showFilters.value = false }
            )
        }
    }

    /**
     * Both the fine and the coarse location permission are requested under the tag "location".
     */
    @Permission(tag = "location", value = [Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION])
    @SingleClick
    fun requestLocationPermission() {
        // The join point asks for the permissions first; once granted it runs the body below
        // through the invoker.
        val point = requestLocationPermissionJoinPoint ?: AndroidAopJoinPoint(
            "cn_garvevel_charger_app_ui_findStation_FindStationActivityInvoker",
            FindStationActivity::class.java,
            "requestLocationPermission",
            "requestLocationPermissionOriginal",
            false,
            this
        ).apply {
            // The invoker is registered once, and the join point is cached in
            // requestLocationPermissionJoinPoint so that later calls reuse it.
            setInvokeMethod(FindStationActivityInvoker(), false)
            requestLocationPermissionJoinPoint = this
        }
        // Runs with no arguments, because requestLocationPermission takes none.
        point.joinPointExecute(null, null)
    }

    private var requestLocationPermissionJoinPoint: AndroidAopJoinPoint? = null

    /**
     * Runs initMap again on the existing map view with moveToMe set to true, so the camera goes to
     * the user after the grant. It does nothing while mapView is null.
     */
    fun requestLocationPermissionOriginal() {
        mapView?.let { view ->
            MapUtils.initMap(
                context = this,
                mapView = view,
                avatarUrl = CacheUtil.getUser()?.avatarUrl,
                moveToMe = true,
                onLocationChanged = onLocationChanged
            )
        }
    }

    @Preview
    @Composable
    fun FindStationPreview() {
        // getBaseContent supplies the padding, and the no-op callbacks leave the back action and
        // map capture out of the preview.
        getBaseContent { paddingValues ->
            FindStationScreen(paddingValues, {}, {})
        }
    }

    /**
     * Empty, because all loading is driven by effects in FindStationScreen.
     */
    override fun initData(savedInstanceState: Bundle?) {}

    override fun isBinding(): Boolean = false
}

/** A new timestamp restarts the effects keyed on [mapMoveTrigger]. */
internal fun refreshStations(mapMoveTrigger: MutableState<Long>) {
    // Two calls within the same millisecond store equal values, so the second call does not
    // restart the effects.
    mapMoveTrigger.value = System.currentTimeMillis()
}
