/*
 * Drives the station search screen against the test server, which is reset before each test; every
 * activity a test launches is closed afterwards. The first test types a keyword and waits for the
 * results. It checks that a station's distance row offers navigation, then taps a place row and
 * follows the map activity that starts, until its marker and camera sit on the place. The second
 * test calls the history cache directly, with no screen.
 */
package cn.garvevel.charger

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import cn.garvevel.charger.app.ui.findStation.FindStationActivity
import cn.garvevel.charger.app.ui.findStation.SearchStationActivity
import cn.garvevel.charger.util.CacheUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J14: search stations and places by keyword and land on the map at a place; the history rules. */
@RunWith(RobolectricTestRunner::class)
class SearchStationTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() = TestServer.reset()

    @After
    fun tearDown() = closeActivities()

    /** Texts of the classic TextViews on screen: the highlighted names are drawn by them. */
    private fun viewTexts(): List<String> {
        // Walks the tree depth first: a TextView adds its own text and a ViewGroup adds the texts
        // of its children in child order.
        fun walk(v: View): List<String> = (if (v is TextView) listOf(v.text.toString()) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { walk(v.getChildAt(it)) } else emptyList())
        // Empty when no activity is resumed or it has no window yet, so an await around it simply
        // tries again.
        return topActivity()?.window?.decorView?.let(::walk).orEmpty()
    }

    @Test
    fun aKeywordFindsStationsAndPlacesAndAPlaceOpensTheMapOnIt() {
        launch(SearchStationActivity::class.java)
        rule.onNode(hasSetTextAction()).performTextInput("天鹅")
        rule.await { viewTexts().containsAll(listOf("天鹅湖公园充电站", "天鹅湖", "合肥市蜀山区东流路")) }
        rule.onNodeWithText("435m").performClick() // a station's distance row: navigation
        rule.await { "腾讯地图（未安装）" in rule.visibleTexts() }
        rule.onNodeWithText("腾讯地图（未安装）").performClick()
        // Waits for the toast and also for the chooser row to go, so the next tap lands on the
        // result list.
        rule.await { ShadowToast.showedToast("请先安装腾讯地图") && "腾讯地图（未安装）" !in rule.visibleTexts() }
        rule.onNodeWithText("724m").performClick() // the place's row, 724 m from me
        rule.waitForActivity(FindStationActivity::class.java)
        rule.await { "天鹅湖" in rule.visibleTexts() }
        val map = (topActivity() as FindStationActivity).mapView!!.map
        // single fails if the map holds no marker, or several markers, tagged with a search place.
        val marker = map.mapScreenMarkers.single { it.`object` is SearchStationActivity.SearchPoi }
        val target = map.cameraPosition.target
        assertEquals(listOf(31.8189, 117.2346), listOf(marker.position.latitude, marker.position.longitude))
        assertEquals(listOf(31.8189, 117.2346), listOf(target.latitude, target.longitude))
    }

    @Test
    fun historyKeepsTheTenNewestFirstWithoutCaseDuplicates() {
        (1..11).forEach { CacheUtil.addSearchHistory("站$it") }
        CacheUtil.addSearchHistory("Abc")
        CacheUtil.addSearchHistory("aBC")
        // The expected list: eleven entries keep 站11 down to 站2 under the cap of ten, Abc then
        // pushes out 站2, and aBC takes the place of Abc as a duplicate that differs only in case.
        assertEquals(listOf("aBC") + (11 downTo 3).map { "站$it" }, CacheUtil.getSearchHistory())
    }
}
