/*
 * Checks two ways into the app. One is mini apps opened through DCUniMPSDK, whose opened list the
 * tests inspect, along with events sent back from a mini app. The other is push notifications
 * opened through CloudPushService.deliverNotificationOpened, checked by the activity that starts
 * and by the message's read flag on the server. Mini app checks note the opened list's size first
 * and index past it, so entries from earlier work don't matter.
 */
package cn.garvevel.charger

import android.app.Application
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import cn.garvevel.charger.app.MainActivity
import cn.garvevel.charger.app.login.LoginActivity
import cn.garvevel.charger.app.ui.findStation.FindStationActivity
import cn.garvevel.charger.app.ui.findStation.SearchStationActivity.SearchPoi
import cn.garvevel.charger.app.ui.message.MessageCenterActivity
import cn.garvevel.charger.app.ui.setting.SettingActivity
import cn.garvevel.charger.push.PushMessageReceiver
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.CacheUtil
import com.alibaba.sdk.android.push.CloudPushService
import com.google.gson.Gson
import com.google.gson.JsonParser
import dagger.hilt.android.EntryPointAccessors
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.sdk.Interface.IUniMP
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Issue 12 (J23, J24): mini apps opened in the DCloud host stand-in and their events; push messages opened. */
@RunWith(RobolectricTestRunner::class)
class PushMiniAppTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    /**
     * Read fresh on each use rather than stored.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() = TestServer.reset()

    @After
    fun tearDown() = closeActivities()

    /** The mini app the host opened after [count] earlier ones. */
    private fun opened(count: Int): IUniMP {
        // Idles the main looper on each poll. Index count is the first mini app opened after the
        // size was noted.
        rule.waitUntil(20_000) { ShadowLooper.idleMainLooper(); DCUniMPSDK.getInstance().opened.size > count }
        return DCUniMPSDK.getInstance().opened[count]
    }

    /**
     * first throws if no message has this id, so a wrong id fails rather than reading as unread.
     */
    private fun messageRead(id: Long) = JsonParser.parseString(TestServer.admin("state")).asJsonObject["messages"].asJsonArray
        .map { it.asJsonObject }.first { it["id"].asLong == id }["isRead"].asBoolean

    /**
     * Delivers an opened notification titled 充电开始 with an empty summary to PushMessageReceiver.
     * Its extras carry the message id as text and the scheme to open.
     */
    private fun pushOpened(id: Long, scheme: String) = CloudPushService.deliverNotificationOpened(
        app, PushMessageReceiver::class.java, "充电开始", "", mapOf("id" to "$id", "scheme" to scheme))

    @Test
    fun miniAppQrCodesOpenTheirPagesInTheHostAndItsEventsComeBack() {
        TestServer.loginAs()
        // The app config is fetched and cached through the Hilt entry point before any QR link is
        // opened.
        runBlocking { EntryPointAccessors.fromApplication(app, AppUtils.AppUtilsPoint::class.java).appRepository.fetchAndCacheAppConfigs() }
        hostDownloadService() // FileDownloader fetches the mini app
        launch(MainActivity::class.java)
        val before = DCUniMPSDK.getInstance().opened.size

        // With t=38, c and p become the exchange page's code and password, and the logged-in
        // user's token goes to the mini app as cdToken.
        AppUtils.openSchemeOperation("https://charge.example/hfcd/open/atscanqr.html?t=38&c=CP01&p=8888")
        opened(before).let {
            assertEquals("__UNI__CHARGE", it.appId)
            assertEquals("/pages/coupon/exchange?code=CP01&password=8888", it.path)
            assertEquals(CacheUtil.getUser()?.token, it.arguments.getString("cdToken"))
        }
        AppUtils.openSchemeOperation("https://charge.example/hfcd/open/atscanqr.html?t=30&c=HF0001&o=01")
        Uri.parse(opened(before + 1).path).let {
            assertEquals("pages/start-charge/index", it.path)
            assertEquals("G0101", it.getQueryParameter("gunId"))
            assertEquals("hlht://HF0001.01/", Uri.decode(it.getQueryParameter("scheme")))
        }

        val poi = SearchPoi(name = "南七里站", address = "合肥市", distance = "1.2km")
        // A FindStationByPoi event carries the poi as JSON in data. The app must start
        // FindStationActivity with an equal SearchPoi in searchResult.
        DCUniMPSDK.getInstance().sendEventFromMiniApp("__UNI__CHARGE", "unimp-event",
            mapOf("action" to "FindStationByPoi", "data" to Gson().toJson(poi)), null)
        rule.nextStartedActivity().let {
            assertEquals(FindStationActivity::class.java.name, it.component?.className)
            assertEquals(poi, it.getSerializableExtra("searchResult"))
        }
    }

    @Test
    fun anOpenedPushIsReadOnTheServerAndOpensItsScheme() {
        TestServer.loginAs()
        launch(SettingActivity::class.java)
        // Opened while the app is already on a page, so the scheme is followed at once.
        pushOpened(4, "garvevel://page/messageCenter")
        rule.waitForActivity(MessageCenterActivity::class.java)
        rule.waitUntil(10_000) { messageRead(4) }
    }

    @Test
    fun aPushOpenedBeforeTheAppRunsWaitsForTheMainScreen() {
        TestServer.loginAs()
        pushOpened(5, "garvevel://page/messageCenter")
        // With no app screen yet, the login page is started first. The message center is only
        // reached once MainActivity is launched, and only then is message 5 read.
        assertEquals(LoginActivity::class.java.name, rule.nextStartedActivity().component?.className)
        launch(MainActivity::class.java)
        rule.waitForActivity(MessageCenterActivity::class.java)
        rule.waitUntil(10_000) { messageRead(5) }
    }
}
