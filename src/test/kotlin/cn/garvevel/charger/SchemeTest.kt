/*
 * Checks where AppUtils.openSchemeOperation sends each kind of scheme, mostly by reading the
 * intent it starts. Web links to the server go to WebViewActivity, app page routes go to their
 * activities, and other links go out as ACTION_VIEW. needLogin routes and mini-app schemes detour
 * through LoginActivity while logged out. Router actions are built with createDataJson and run,
 * some needing a page open for their dialogs.
 */
package cn.garvevel.charger

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import cn.garvevel.charger.app.CallPhoneSchemeData
import cn.garvevel.charger.app.NaviSchemeData
import cn.garvevel.charger.app.login.LoginActivity
import cn.garvevel.charger.app.login.LoginActivity.LoginSchemeData
import cn.garvevel.charger.app.ui.findStation.FindStationActivity
import cn.garvevel.charger.app.ui.message.MessageCenterActivity
import cn.garvevel.charger.app.ui.setting.SettingActivity
import cn.garvevel.charger.app.ui.webview.WebViewActivity
import cn.garvevel.charger.app.ui.webview.WebViewActivity.WebViewSchemeData
import cn.garvevel.charger.data.model.ResProtocol
import cn.garvevel.charger.data.model.ResWXAliMiniApp
import cn.garvevel.charger.push.PushManager
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.CacheUtil
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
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
import org.robolectric.shadows.ShadowToast

/** Issue 12 (J22): where AppUtils.openSchemeOperation sends each kind of scheme, its rules, the router actions. */
@RunWith(RobolectricTestRunner::class)
class SchemeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() = TestServer.reset()

    @After
    fun tearDown() = closeActivities()

    /**
     * Returns the intent the call started rather than the call's own result.
     */
    private fun open(scheme: String): Intent = AppUtils.openSchemeOperation(scheme).let { rule.nextStartedActivity() }
    private fun Intent.target() = component?.className
    /**
     * Data, when given, is packed into the action scheme by createDataJson.
     */
    private fun action(name: String, data: Any? = null) =
        AppUtils.openSchemeOperation(AppUtils.createDataJson("garvevel://action/$name", data))

    /** Logged in, on a page of the app (the dialogs need one). */
    private fun onAPage() {
        TestServer.loginAs()
        launch(SettingActivity::class.java)
    }

    @Test
    fun eachKindOfSchemeLandsWhereItShould() {
        TestServer.loginAs()
        val web = "${TestServer.url}h5/news/101"
        // A link on the test server's host opens in the app's web view, with the URL carried in
        // WebViewSchemeData.
        open(web).let { assertEquals(WebViewActivity::class.java.name, it.target()); assertEquals(web, (it.getSerializableExtra("schemeData") as WebViewSchemeData).url) }
        assertEquals(MessageCenterActivity::class.java.name, open("garvevel://page/messageCenter").target())
        // anything else goes to the app that takes it
        open("weixin://dl/scan").let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("weixin://dl/scan", it.dataString) }
    }

    @Test
    fun prefixRules() {
        // a QR web URL of no known type is an ordinary web page
        val qr = "https://charge.example/hfcd/open/atscanqr.html?t=99&c=HF0001"
        // t=99 is no known QR type.
        assertEquals(qr, (open(qr).getSerializableExtra("schemeData") as WebViewSchemeData).url)
        // a page of the app's own scheme that is no route is handed to the system
        open("garvevel://page/nowhere").let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("garvevel://page/nowhere", it.dataString) }
    }

    /** An Alipay mini-app path opens as a link for the app that takes it, never as a set component. */
    @Test
    fun alipayMiniAppPathOpensAsALink() {
        action("alipayMiniApp", ResWXAliMiniApp("pay", "alipays://platformapi/startapp?appId=1"))
        rule.nextStartedActivity().let { assertEquals("alipays://platformapi/startapp?appId=1", it.dataString); assertNull(it.component) }
        // This path names this app's SettingActivity in intent: syntax, yet the started intent
        // still has no component.
        action("alipayMiniApp", ResWXAliMiniApp("pay", "intent:#Intent;component=${app.packageName}/${SettingActivity::class.java.name};end"))
        assertNull(rule.nextStartedActivity().component)
    }

    @Test
    fun loginRequiredRoutesGoThroughTheLoginPageWhenLoggedOut() {
        // Logged out, the route goes to the login page, with extraScheme keeping the route without
        // its needLogin query.
        open("garvevel://page/setting?needLogin=true").let {
            assertEquals(LoginActivity::class.java.name, it.target())
            assertEquals("garvevel://page/setting", (it.getSerializableExtra("schemeData") as LoginSchemeData).extraScheme)
        }
        val miniApp = AppUtils.createUniAppScheme("pages/order/index", mapOf("id" to "1"))!!
        open(miniApp).let {
            assertEquals(LoginActivity::class.java.name, it.target())
            // A mini-app scheme is also held back for login; only the prefix of its carried scheme
            // is checked.
            assertTrue((it.getSerializableExtra("schemeData") as LoginSchemeData).extraScheme!!.startsWith("garvevel://page/uniApp"))
        }
        // A route without needLogin opens directly even when logged out.
        assertEquals(FindStationActivity::class.java.name, open("garvevel://page/findStation").target())
        TestServer.loginAs()
        // Once logged in, the same needLogin route opens directly.
        assertEquals(SettingActivity::class.java.name, open("garvevel://page/setting?needLogin=true").target())
    }

    @Test
    fun callPhoneAsksThenDials() {
        onAPage()
        action("callPhone", CallPhoneSchemeData("4006001234"))
        // Nothing is dialled until 呼叫 is tapped in the dialog.
        rule.tap("呼叫")
        assertEquals(Uri.parse("tel:4006001234"), rule.nextStartedActivity().data)
    }

    @Test
    fun openNaviStartsTheChosenMapApp() {
        val navi = NaviSchemeData(lng = 117.2, lat = 31.8, destName = "南七里站", mapType = "AMAP")
        action("openNavi", navi)
        // With the chosen map app's package not installed, the first request only shows this
        // toast.
        rule.await { ShadowToast.showedToast("请先安装高德地图") }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        action("openNavi", navi)
        rule.nextStartedActivity().let {
            assertEquals("com.autonavi.minimap", it.`package`)
            // After the package is installed, the intent targets it, and its data carries the
            // destination latitude, longitude and encoded name.
            assertTrue(it.dataString!!, it.dataString!!.contains("dlat=31.8&dlon=117.2&dname=%E5%8D%97%E4%B8%83%E9%87%8C%E7%AB%99"))
        }
    }

    @Test
    fun checkAppUpdateOffersTheServersVersion() {
        onAPage()
        action("checkAppUpdate")
        // The update dialog shows the version the server offers.
        rule.await { rule.onAllNodesWithText("发现新版本 6.0.8").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("立即更新").assertExists()
    }

    @Test
    fun protocolNoticeAsksAgainWhenTheProtocolChanged() {
        onAPage()
        // The cached latest protocol and the agreement both hold "old", so the server's current
        // protocol differs from what was agreed.
        CacheUtil.setLatestPrivacy(ResProtocol(privacyProtocol = "old", userProtocol = "old"))
        CacheUtil.setPrivacyAgreed()
        action("protocolNotice")
        rule.tap("同意")
        assertTrue(CacheUtil.isPrivacyAgreed())
        // Tapping 同意 stores the server's current privacy URL as the agreed one.
        assertEquals("${TestServer.url}h5/protocol/privacy?v=3", CacheUtil.getPrivacyAgreed()?.privacyProtocol)
    }

    @Test
    fun reLoginEndsTheSessionAndOpensTheLoginPage() {
        TestServer.loginAs()
        // Push is set up and an account bound first, so the unbinding below can be seen.
        PushServiceFactory.init(app, "k", "s")
        PushManager.bindAccount()
        action("reLogin")
        assertEquals(LoginActivity::class.java.name, rule.nextStartedActivity().target())
        assertFalse(CacheUtil.isLogin())
        // reLogin opens the login page, logs out and leaves no push account bound.
        assertNull(PushServiceFactory.getCloudPushService().account)
    }
}
