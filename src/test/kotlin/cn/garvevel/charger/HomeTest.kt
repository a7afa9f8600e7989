/*
 * Robolectric tests of the main screen, its home and mine tabs, and HomeViewModel, on a 360 by
 * 1280 dp screen. The screen tests launch MainActivity, tap through it and wait for texts. They
 * check navigation by draining the intents the app started into started and searching their class
 * names and extras. The view model tests build HomeViewModel on repositories whose DataSource
 * hands out proxies that answer by method name. They idle the main looper after each call, then
 * assert.
 */
package cn.garvevel.charger

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import cn.garvevel.charger.app.MainActivity
import cn.garvevel.charger.app.login.LoginActivity
import cn.garvevel.charger.app.ui.findStation.FindStationActivity
import cn.garvevel.charger.app.ui.home.HomeViewModel
import cn.garvevel.charger.app.ui.home.MessageReminderUiState
import cn.garvevel.charger.app.ui.home.OrderCard
import cn.garvevel.charger.app.ui.message.MessageCenterActivity
import cn.garvevel.charger.app.ui.setting.SettingActivity
import cn.garvevel.charger.data.model.BaseCodeResponse
import cn.garvevel.charger.data.model.ResAppConfigInfo
import cn.garvevel.charger.data.model.ResAppMenuList
import cn.garvevel.charger.data.model.ResChargingOrders
import cn.garvevel.charger.data.model.ResMessage
import cn.garvevel.charger.data.repository.AppRepository
import cn.garvevel.charger.data.repository.MessageRepository
import cn.garvevel.charger.data.repository.OrderRepository
import cn.garvevel.charger.data.repository.StationRepository
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.CacheUtil
import cn.garvevel.frame.data.datasource.DataSource
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import dagger.hilt.android.EntryPointAccessors
import io.dcloud.feature.sdk.DCUniMPSDK
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J8 main screen, J9 home page, J10 mine page; the rules: menu lists, station card, reminder time tags, order card by type. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1280dp")
class HomeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<App>()
    /**
     * Kept for the whole test, so a later opens call can still match an activity started earlier.
     */
    private val started = mutableListOf<String>()

    @Before
    fun setUp() = TestServer.reset()

    @After
    fun tearDown() = closeActivities()

    private fun shows(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** Waits until the app has started an activity whose class or extras mention [what]. */
    private fun opens(what: String) = rule.await {
        // nextStartedActivity is null once no started intent is left, which ends the sequence.
        // Each intent is handed out only once, so it is kept in started.
        generateSequence { shadowOf(app).nextStartedActivity }.forEach { i ->
            started += "${i.component?.className} ${i.extras?.let { b -> b.keySet().map { b.get(it) } }}"
        }
        // Matches a component class name, or the string form of any extra, such as a link passed
        // as an extra.
        started.any { what in it }
    }

    @Test
    fun bottomTabsOpenHomeFindStationAndMineLoggedOut() {
        launch(MainActivity::class.java)
        opens("UtilsTransActivity") // the notification permission request (API 33+)
        // logged out: the banner, menus and news show; no order, reminder, nor station card before consent
        rule.await { shows("找桩") && shows("夏季用车充电安全指南") && shows("关闭") }
        assertFalse(shows("充电枪编号") || shows("系统维护通知") || shows("推荐电站"))
        // On the mine tab, the login entry starts LoginActivity. The find-station tab starts
        // FindStationActivity.
        rule.tap("我的")
        rule.tap("登录/注册")
        opens(LoginActivity::class.java.name)
        rule.tap("找电站")
        opens(FindStationActivity::class.java.name)
        rule.tap("首页")
        rule.await { shows("找桩") }
    }

    @Test
    fun homeShowsTheServersBannerMenusOrderReminderNewsAndStation() {
        // Logged in, with privacy consent given and location and notification permissions granted,
        // so every home section has what it needs to load.
        TestServer.loginAs()
        CacheUtil.setPrivacyAgreed()
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, POST_NOTIFICATIONS)
        launch(MainActivity::class.java)
        rule.tap("关闭") // the pop-up ad (position 2)
        // Waits until all of these show together: the menus, the charging order with its gun
        // number, the reminder, the news, and the recommended station with its price.
        rule.await {
            listOf("找桩", "充电攻略", "正在充电中...", "充电枪编号 HF000201", "系统维护通知", "夏季用车充电安全指南",
                "精品电站  天鹅湖公园充电站", "1.51元/度").all(::shows)
        }
        // The banner is matched by its content description. Clicking it is expected to start an
        // intent whose extras carry the banner's link.
        rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.ContentDescription, listOf(""))).performClick()
        opens("h5/ad/banner1")
        rule.tap("系统维护通知")
        opens("MessageCenterActivity")
    }

    @Test
    fun withConsentButNoLocationTheStationCardAsksForIt() {
        CacheUtil.setPrivacyAgreed()
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        launch(MainActivity::class.java)
        rule.await { shows("开启位置权限") } // the hint below the card, not over it
        // The hint's top must lie at or below the bottom of the location-off message, so the hint
        // sits under the card text.
        assertTrue(rule.onNodeWithText("开启位置权限", substring = true).fetchSemanticsNode().boundsInRoot.top >=
            rule.onNodeWithText("未开启定位", substring = true).fetchSemanticsNode().boundsInRoot.bottom)
        rule.tap("开启定位")
        rule.tap("确定")
        opens("UtilsTransActivity") // the location request reached the app's permission handling
    }

    @Test
    fun minePageShowsTheUsersDataAndOpensSettingsAndMessages() {
        TestServer.loginAs()
        launch(MainActivity::class.java)
        rule.tap("我的")
        // The absent home menu text confirms that the mine tab replaced the home content. The
        // other texts are the user's profile, balance, company and quota, plate, and menu entries.
        rule.await {
            !shows("找桩") && listOf("测试用户", "138****8000", "128.00", "企业：合肥示例科技有限公司  额度：5000", "皖A12345",
                "我的订单", "意见反馈").all(::shows)
        }
        listOf("3", "1", "4").forEach { rule.onAllNodesWithText(it).onFirst().assertExists() } // coupons, cards, unread
        rule.onNodeWithContentDescription("设置").performClick()
        opens(SettingActivity::class.java.name)
        rule.onNodeWithContentDescription("消息").performClick()
        opens(MessageCenterActivity::class.java.name)
    }

    /** A HomeViewModel whose services answer by method name; the names asked are recorded. */
    private fun model(answer: (String) -> Any): Pair<HomeViewModel, MutableList<String>> {
        val calls = mutableListOf<String>()
        val source = object : DataSource {
            @Suppress("UNCHECKED_CAST")
            override fun <T> getRetrofitService(service: Class<T>): T =
                Proxy.newProxyInstance(javaClass.classLoader, arrayOf(service)) { _, m, _ -> calls += m.name; answer(m.name) } as T
        }
        return HomeViewModel(AppRepository(source), StationRepository(source), OrderRepository(source), MessageRepository(source), app) to calls
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun iconType2GoesToTheCoreListAndANewReleaseRefetchesTheMenus() {
        // release becomes homePageRelease in the config reply; null makes that reply code 500
        // instead.
        var release: String? = "3"
        // iconType 2 belongs in the core list; 1 and null both go to the common list.
        val menus = arrayListOf(ResAppMenuList(name = "core", iconType = 2), ResAppMenuList(name = "a", iconType = 1), ResAppMenuList(name = "b", iconType = null))
        val (vm, calls) = model {
            when {
                it != "getAppConfigInfo" -> BaseCodeResponse(8888, data = menus)
                release == null -> BaseCodeResponse<Any>(500, "down")
                else -> BaseCodeResponse(8888, data = Gson().fromJson("""{"homePageRelease":"$release"}""", ResAppConfigInfo::class.java))
            }
        }
        fun load() { vm.getAppMenu(); idle() }
        // With the cached menus cleared, the first load must request them.
        CacheUtil.setAppMenuList(null)
        load()
        assertEquals(listOf("core"), vm.coreMenuList.value?.map { it.name })
        assertEquals(listOf("a", "b"), vm.commonMenuList.value?.map { it.name })
        load() // same release: the cached menus
        assertEquals(1, calls.count { it == "appMenuList" })
        // A changed release makes the next load request the menus again.
        release = "4"
        load()
        assertEquals(2, calls.count { it == "appMenuList" })
        release = null
        load() // a failed config request keeps the cached app info
        // The cache still holds release 4, from the last reply that succeeded.
        assertEquals("4", CacheUtil.getAppInfo()?.homePageRelease)
    }

    @Test
    fun theReminderShowsTheNewestMessageWithARelativeTimeTag() {
        // The age of the newest message in milliseconds; null means the reply has no message.
        var ago: Long? = null
        val (vm, _) = model {
            BaseCodeResponse(8888, data = listOfNotNull(ago?.let { ResMessage(1, "新消息", messageTime = TimeUtils.millis2String(System.currentTimeMillis() - it)) }))
        }
        fun reminder(agoMillis: Long?): MessageReminderUiState? { ago = agoMillis; vm.getLatestMessage(); idle(); return vm.messageReminderState.value }
        // A message 30 seconds old gives its title, its time in the same format, and the just-now
        // tag.
        assertEquals(MessageReminderUiState("新消息", TimeUtils.millis2String(System.currentTimeMillis() - 30_000), "刚刚"), reminder(30_000))
        assertEquals("刚刚", reminder(-3_600_000)?.timeTag) // a time ahead of the clock
        assertEquals("1分钟前", reminder(90_000)?.timeTag)
        // 7,300,000 ms is just over two hours, so the tag says two hours ago.
        assertEquals("2小时前", reminder(7_300_000)?.timeTag)
        assertNull(reminder(25 * 3_600_000L)?.timeTag)
        assertNull(reminder(null)) // no message: no reminder bar
    }

    @Test
    fun theOrderCardFollowsTheOrderType() {
        TestServer.loginAs() // order pages ask for login
        // Loads and caches the app configs through the Hilt entry point before any card is built,
        // blocking until done.
        runBlocking { EntryPointAccessors.fromApplication(app, AppUtils.AppUtilsPoint::class.java).appRepository.fetchAndCacheAppConfigs() }
        hostDownloadService() // FileDownloader fetches the mini app
        // Registers ComponentActivity with the shadow package manager, so it can be launched as a
        // bare host for the cards.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        // One card per order type, 1 to 5. Type 4 has a null id, and only type 1 has a nonzero
        // charge level.
        launch(ComponentActivity::class.java).onActivity {
            it.setContent {
                Column {
                    (1..5).forEach { type ->
                        OrderCard(ResChargingOrders(id = if (type == 4) null else "O$type", orderType = type, orderTypeText = null,
                            chargingSoc = if (type == 1) 50 else 0, orderTime = "22:00-23:00"))
                    }
                }
            }
        }
        // Waits for the reserved-charging period text, then counts each label over all five cards.
        rule.await { shows("已预约充电时段") }
        val texts = rule.visibleTexts()
        listOf("正在充电中..." to 2, "正在放电中..." to 1, "已预约放电" to 1, "已预约充电" to 1, "剩余时间" to 1, "充电时长" to 1,
            "放电时长" to 1, "充电费用" to 2, "放电收益" to 1, "已预约放电时段" to 1).forEach { (text, n) ->
            assertEquals(text, n, texts.count { it == text })
        }
        // a tap opens the order's page by type; no id gives an empty id, not "null" (FileDownloader's
        // statics outlive a test: only one test a run can fetch the mini app)
        mapOf("正在放电中..." to "pages/v2g/discharging/index?orderId=O2&id=O2", "已预约充电" to "pages/order-detail/index?orderId=&id=")
            .forEach { (card, page) ->
                val before = DCUniMPSDK.getInstance().opened.size
                // Each tap must add an entry to the SDK's opened list. The last entry's path is
                // the page chosen by order type, with the order id as both orderId and id.
                rule.onNodeWithText(card).performClick()
                rule.await { DCUniMPSDK.getInstance().opened.size > before }
                assertEquals(page, DCUniMPSDK.getInstance().opened.last().path)
            }
    }
}
