/*
 * Robolectric tests of the station-finding screen and its view model. The screen tests launch
 * FindStationActivity and move the map camera. They compare marker ids as sets, and list ids in
 * order, with expectations computed from the seed stations file. Two tests run without the screen:
 * one maps FilterState onto ReqStationList, the other pages through a proxied StationService with
 * scripted replies. Waits go through rule.await with a condition, because loads finish
 * asynchronously.
 */
package cn.garvevel.charger

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Application
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import cn.garvevel.charger.app.ui.components.FilterState
import cn.garvevel.charger.app.ui.components.Station
import cn.garvevel.charger.app.ui.components.buildStationReq
import cn.garvevel.charger.app.ui.findStation.FindStationActivity
import cn.garvevel.charger.app.ui.findStation.SearchStationViewModel
import cn.garvevel.charger.data.model.BaseCodeResponse
import cn.garvevel.charger.data.model.Location
import cn.garvevel.charger.data.model.ReqStationList
import cn.garvevel.charger.data.model.ResStationList
import cn.garvevel.charger.data.repository.StationRepository
import cn.garvevel.charger.data.service.StationService
import cn.garvevel.frame.data.datasource.DataSource
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.therouter.TheRouter
import java.io.File
import java.io.IOException
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** J11–J13 on the find-station screen against the stand-in; the request mapping and list paging they rest on. */
@RunWith(RobolectricTestRunner::class)
class FindStationTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private lateinit var screen: FindStationActivity
    /**
     * Read on every use, so this only works after start has set screen. The !! throws if the
     * activity has no map view.
     */
    private val map get() = screen.mapView!!.map

    @Before
    fun setUp() {
        TestServer.reset()
        // Location is granted before any launch, so the screen's permission checks pass without a
        // prompt.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
    }

    @After
    fun tearDown() = closeActivities()

    /**
     * runOnMainSync returns only after the block has run, so camera moves and marker clicks take
     * effect before the next line.
     */
    private fun onMain(block: () -> Unit) = InstrumentationRegistry.getInstrumentation().runOnMainSync(block)

    private fun start() {
        launch(FindStationActivity::class.java).onActivity { screen = it }
        rule.await { markerIds().isNotEmpty() }
    }

    private fun pan(lat: Double, lng: Double, zoom: Float) = onMain { map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), zoom)) }
    /**
     * Only markers tagged with a Station count. Ids form a set, so marker comparisons ignore
     * order.
     */
    private fun markerIds() = map.mapScreenMarkers.mapNotNull { (it.`object` as? Station)?.id }.toSet()
    private fun listIds() = screen.viewModel.listStations.value.map { it.id }

    /** Seeded stations open to all and in business, which the default filter lets through. */
    private val seed = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject["stations"].asJsonArray
        .map { it.asJsonObject }.filter { it["ifOpen"].asInt == 1 && it["stationStatus"].asInt == 1 }
    private fun JsonObject.d(key: String) = this[key].asDouble
    private fun List<JsonObject>.ids() = map { it["id"].asLong }.toSet()

    /** Ids of [stations] within [km] of a point, nearest first. */
    private fun near(lat: Double, lng: Double, km: Double = 99.0, stations: List<JsonObject> = seed) = stations
        .map { s -> FloatArray(1).also { android.location.Location.distanceBetween(lat, lng, s.d("stationLat"), s.d("stationLng"), it) }[0] to s }
        .filter { it.first <= km * 1000 }.sortedBy { it.first }.map { it.second["id"].asLong }

    @Test
    fun markersFollowAFinishedCameraMoveAndTheListStaysAroundMe() {
        start() // the camera goes to me (amap.location 31.8206,117.2272); the default filter is 3 km
        // The expected list around me: seed stations within 3 km of that point, nearest first.
        val aroundMe = near(31.8206, 117.2272, 3.0)
        rule.await { markerIds() == aroundMe.toSet() && listIds() == aroundMe }
        pan(31.79, 117.18, 14f)
        // Markers follow the camera: the set becomes the stations within 3 km of the new center.
        rule.await { markerIds() == near(31.79, 117.18, 3.0).toSet() }
        // The pan does not re-center the list. It still holds the stations around me, in the same
        // order.
        assertEquals(aroundMe, listIds())
        rule.onNodeWithText("天鹅湖公园充电站").assertExists()
    }

    @Test
    fun filtersNarrowMarkersAndListAndTheListPagesByTen() {
        start()
        pan(31.80, 117.22, 12f)
        rule.onNodeWithText("3km内").performScrollTo().performClick() // off: the visible corners bound the markers
        val r = map.projection.visibleRegion
        // farLeft is the top-left corner of the view and nearRight the bottom-right, so with the
        // map unrotated both ranges run from low to high.
        fun inView(s: JsonObject) = s.d("stationLat") in r.nearRight.latitude..r.farLeft.latitude &&
            s.d("stationLng") in r.farLeft.longitude..r.nearRight.longitude
        // With the distance filter off, the markers are every seed station inside the view, while
        // the list holds only the first page of 10.
        rule.await { markerIds() == seed.filter(::inView).ids() && listIds().size == 10 }
        val list = rule.onNode(hasScrollToIndexAction())
        // Scrolling to index 7 of the 10 loaded items is expected to load the second page.
        list.performScrollToIndex(7)
        rule.await { listIds().size == 20 }
        list.performScrollToIndex(17)
        // The list is not bounded by the view. It ends as every seed station within near's default
        // 99 km, ordered by distance from my location.
        rule.await { listIds() == near(31.8206, 117.2272) } // 26: a short last page ends paging
        list.performScrollToIndex(23)
        rule.await { !screen.viewModel.isLoadingMore.value }
        assertEquals(26, listIds().size)

        // Turning on the boutique chip narrows both: the markers to boutique stations in view, and
        // the list to all boutique stations ordered from me.
        rule.onNodeWithText("精品站").performScrollTo().performClick()
        val boutique = seed.filter { it["ifBoutique"].asInt == 1 }
        rule.await { markerIds() == boutique.filter(::inView).ids() && listIds() == near(31.8206, 117.2272, stations = boutique) }
    }

    @Test
    fun aMarkerOrListTapShowsTheCardAndNavigationWithoutMapAppsSaysSo() {
        start()
        pan(31.79, 117.18, 14f)
        rule.await { 20L in markerIds() }
        onMain { map.performMarkerClick(map.mapScreenMarkers.first { (it.`object` as? Station)?.id == 20L }) }
        rule.await { rule.visibleTexts().containsAll(listOf("锦绣大道超充站", "1.23", "6.3km | 导航")) } // detail: distance from me
        rule.onNodeWithContentDescription("关闭").performClick()
        rule.await { "6.3km | 导航" !in rule.visibleTexts() }
        // Tapping a list row opens the same card for that station, showing its own distance from
        // me.
        rule.onNodeWithText("天鹅湖公园充电站").performClick()
        rule.await { "435m | 导航" in rule.visibleTexts() }
        rule.onNodeWithText("435m | 导航").performClick()
        // The navigation button offers map apps. With none installed, the entry is marked as not
        // installed, and tapping it shows a toast asking to install it.
        rule.await { "高德地图（未安装）" in rule.visibleTexts() }
        rule.onNodeWithText("高德地图（未安装）").performClick()
        rule.await { ShadowToast.showedToast("请先安装高德地图") }
    }

    @Test
    fun aStationFromTheSearchShowsItsCardUntilClosed() {
        // Opens the screen through TheRouter with a Station in the searchResult extra. Its card is
        // expected to show without any tap.
        TheRouter.build(FindStationActivity.ROUTER_PATH).withSerializable("searchResult", Station(20, 1, "锦绣大道超充站", distance = "", price = "1.23",
            isCollected = false, tags = emptyList(), fastIdle = 0, fastTotal = 0, slowIdle = 0, slowTotal = 0, marketingText = null, lat = 31.79, lng = 117.18)).navigation()
        rule.waitForActivity(FindStationActivity::class.java)
        fun cardShown() = rule.onAllNodesWithContentDescription("关闭").fetchSemanticsNodes().isNotEmpty()
        rule.await { cardShown() }
        rule.onNodeWithContentDescription("关闭").performClick()
        rule.await { !cardShown() }
    }

    @Test
    fun filterStateMapsOntoTheRequest() {
        val a = Location(31.9, 117.1)
        val b = Location(31.7, 117.3)
        // none is the request with nothing filtered at point 1.0, 2.0. Each expectation copies it
        // with what the filter adds.
        val none = ReqStationList(canDischarge = null, connectorType = null, distance = null, favoritesStatus = null, ifBoutique = null, ifOpen = null,
            merchantType = null, latitude = 1.0, longitude = 2.0, mapDetail = 0)
        // The arguments are point 1.0, 2.0, corners a and b, and 0, which every expected request
        // carries as mapDetail.
        fun req(f: FilterState) = f.buildStationReq(1.0, 2.0, a, b, 0)
        // defaults: 3 km around the point, no corners, open to all, in business
        assertEquals(none.copy(distance = 3, ifOpen = 1, stationStatus = 1), req(FilterState()))
        val bare = FilterState(selectedDistance = null, selectedOpenTypes = emptyList(), selectedStatuses = emptyList())
        assertEquals(none.copy(minPoint = a, maxPoint = b), req(bare))
        assertEquals(none.copy(minPoint = a, maxPoint = b), req(bare.copy(searchScope = 2)))
        // searchScope 2 with districts sends only the area codes. Both the 5 km distance and the
        // corners are dropped.
        assertEquals(none.copy(areaCodeList = listOf("340104")), req(bare.copy(searchScope = 2, selectedDistance = 5, selectedDistrictCodes = listOf("340104"))))
        // single-choice sections send one value or nothing; multi-choice lists go as they are
        assertEquals(
            none.copy(distance = 10, ifBoutique = 1, canDischarge = 1, merchantType = 2, sortType = 3, parkBillingTypeList = listOf(1, 2),
                powerTypeList = listOf(3), chargeType = 1, connectorType = "1", favoritesStatus = 1),
            req(FilterState(selectedDistance = 10, selectedCategories = listOf(1, 2), selectedSort = 3, selectedOpenTypes = listOf(1, 0),
                selectedOperateTypes = listOf(2), selectedParkingFees = listOf(1, 2), selectedPowers = listOf(3), selectedStatuses = emptyList(),
                connectorType = "1", chargeType = 1, favoritesStatus = 1)),
        )
    }

    @Test
    fun pagingAsksForTheNextPageOnlyAfterAFullOneAndRetriesAFailedOne() {
        // The page and size of every request the proxy receives, in order.
        val asked = mutableListOf<Pair<Int?, Int?>>()
        // Scripted replies, one per request: a full page of 10, a network failure, another 10,
        // then an empty page.
        val replies = ArrayDeque(listOf<Any>(10, IOException("offline"), 10, 0))
        // Every StationService method answers the same way. args[1] is cast to the request, so the
        // repository's call must pass it as the second argument.
        val fake = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(StationService::class.java)) { _, _, args ->
            (args[1] as ReqStationList).let { asked += it.page to it.size }
            when (val r = replies.removeFirst()) {
                is Int -> BaseCodeResponse(8888, data = (1..r).map { ResStationList(id = asked.size * 100L + it) })
                else -> throw r as Throwable
            }
        }
        val dataSource = object : DataSource {
            @Suppress("UNCHECKED_CAST")
            override fun <T> getRetrofitService(service: Class<T>): T = fake as T
        }
        val model = SearchStationViewModel(ApplicationProvider.getApplicationContext(), StationRepository(dataSource))
        // Idling the main looper runs queued main-thread work, so each call finishes before the
        // next one.
        fun step(action: () -> Unit) { action(); ShadowLooper.idleMainLooper() }

        step { model.fetchStationListPage(ReqStationList()) }
        repeat(4) { step { model.loadMoreStations(ReqStationList()) } } // fails, page 1, empty page 2, then nothing
        // The failed page 1 is requested again. After the empty page 2, the fourth loadMore sends
        // nothing.
        assertEquals(listOf(0 to 10, 1 to 10, 1 to 10, 2 to 10), asked)
        // Only the two full pages add items; the failure and the empty page add none.
        assertEquals(20, model.listStations.value.size)
        assertEquals(false, model.hasMorePages.value)
    }
}
