/*
 * Robolectric tests drive the app's WebView screen the way a page would. Each test opens a URL
 * through AppUtils.openSchemeOperation, waits for WebViewActivity and its WebView to load, then
 * calls the `os` JavaScript interface directly. It then checks what the shadow WebView loaded or
 * evaluated, which toasts were shown, or which Compose nodes exist. setUp resets TestServer,
 * caches the app configs and logs in, in that order, so a logged-in user exists before any page
 * opens. Every wait polls with idle() so work posted to the main looper runs between checks.
 */
package cn.garvevel.charger

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.os.Environment
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import cn.garvevel.charger.app.ui.webview.TyhH5Util
import cn.garvevel.charger.app.ui.webview.WebViewActivity
import cn.garvevel.charger.app.ui.webview.WebViewTitleParams
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.CacheUtil
import cn.garvevel.charger.util.PayUtils
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** J20 web pages and the `os` bridge, J21 payment from a page; the bridge is called as a page would call it. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mm.opensdk"]) // rewritten with the stack map frames it lacks
class WebViewTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() {
        TestServer.reset()
        val app = ApplicationProvider.getApplicationContext<App>()
        // runBlocking holds setUp until the configs are fetched and cached, so loginAs and the
        // tests start with them in place.
        runBlocking { EntryPointAccessors.fromApplication(app, AppUtils.AppUtilsPoint::class.java).appRepository.fetchAndCacheAppConfigs() }
        TestServer.loginAs()
    }

    @After
    fun tearDown() = closeActivities()

    /**
     * Advances the main looper by 100 ms and runs what became due; the waitUntil lambdas call it
     * on each poll so posted work can make the condition true.
     */
    private fun idle() = ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)

    /** Opens [url] through the app's scheme dispatcher; the page's WebView once it has loaded. */
    private fun open(url: String): WebView {
        AppUtils.openSchemeOperation(url)
        rule.waitForActivity(WebViewActivity::class.java)
        var web: WebView? = null
        // The WebView is searched for again on each poll because the activity may still be
        // building its views; it counts as ready once its shadow has recorded a loaded URL, within
        // 20 s.
        rule.waitUntil(20_000) { idle(); web = find(topActivity()!!.window.decorView); web?.let { shadowOf(it).lastLoadedUrl } != null }
        // Not null here: waitUntil only returns after the condition saw a WebView with a loaded
        // URL, and it throws on timeout instead.
        return web!!
    }

    /**
     * Depth-first over the view tree; gives the first WebView in child order, or null when there
     * is none.
     */
    private fun find(v: View): WebView? =
        v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    /**
     * The object the activity registered under the JavaScript name os; the cast throws if anything
     * else is registered there.
     */
    private fun bridge(web: WebView) = shadowOf(web).getJavascriptInterface("os") as WebViewActivity.JsInterface

    @Test
    fun appParametersGoOnlyToListedHosts() {
        // The encoded & and space in q and the #top fragment must come through the appended app
        // parameters unchanged: q decodes to "a&b c".
        val web = open("${TestServer.url}h5/page?q=a%26b%20c#top")
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        val listed = Uri.parse(shadowOf(web).lastLoadedUrl)
        // The token and phone number are those of the user logged in by setUp.
        assertEquals(CacheUtil.getUser()!!.token, listed.getQueryParameter("token"))
        assertEquals("13800138000", listed.getQueryParameter("phoneNum"))
        assertEquals("a&b c", listed.getQueryParameter("q"))
        assertEquals("top", listed.fragment)
        // Closed so that the next open finds the new activity as the top one.
        closeActivities()
        val other = "https://other.example/page?q=1"
        // A host outside the list loads exactly as given, with nothing appended.
        assertEquals(other, shadowOf(open(other)).lastLoadedUrl)
    }

    @Test
    fun aPickedPhotoAnswersThePage() {
        val web = open("${TestServer.url}h5/page")
        val activity = topActivity()!!
        bridge(web).jsPickPhoto("photo")
        // The picker was started for a result; replaying its intent with RESULT_OK and a content
        // URI acts as the user's choice.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/7")))
        rule.waitUntil(10_000) { idle(); shadowOf(web).lastEvaluatedJavascript != null }
        // The page gets back the callback name it passed and the picked URI.
        assertEquals("javascript:__tyhAppCall('photo', 'content://media/7')", shadowOf(web).lastEvaluatedJavascript)
    }

    /** A page uploads the photos taken for it (the pictures folder), no other file of the app. */
    @Test
    fun aPageUploadsOnlyItsPhotos() {
        val web = open("${TestServer.url}h5/page")
        val activity = topActivity()!!
        val photo = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "p.jpg")
        // Each pair holds a file and the callback name the page should get; because
        // callbackFunName is that expected answer, the evaluated call is __tyhAppCall('success',
        // 'success') for the pictures file and __tyhAppCall('fail', 'fail') for the one under
        // filesDir.
        for ((file, answer) in listOf(photo to "success", File(activity.filesDir, "p.jpg") to "fail")) {
            file.writeText("x")
            // The endpoint is TestServer, so the upload goes to the local server.
            bridge(web).ossSdkUpload("""{"accessKeyId":"STS.1","accessKeySecret":"s","securityToken":"t","endPoint":"${TestServer.url}",
                "bucketName":"upload","key":"p.jpg","fullPath":"${file.path}","callbackFunName":"$answer"}""")
            rule.waitUntil(60_000) { idle(); shadowOf(web).lastEvaluatedJavascript == "javascript:__tyhAppCall('$answer', '$answer')" }
        }
    }

    /** With no app for geo links, the page's navigation call is not fatal. */
    @Test
    fun navigationWithNoMapAppIsNotFatal() {
        val os = bridge(open("${TestServer.url}h5/page"))
        // With this set, starting an intent that no activity resolves throws
        // ActivityNotFoundException, as on a device with no map app.
        shadowOf(ApplicationProvider.getApplicationContext<App>()).checkActivities(true)
        Thread { os.openNavi("31.8", "117.2") }.apply { start(); join() } // on the page's thread, as a page calls it
        // Runs what openNavi posted to the main thread, so a failure there surfaces before the
        // check.
        idle()
        // The activity still running shows the failed start did not end the screen.
        assertFalse(topActivity()!!.isFinishing)
    }

    /** WeChat is not installed and Alipay's answer is no success: nothing is paid. */
    @Test
    fun aPaymentFromThePageEndsNotPaid() {
        val os = bridge(open("${TestServer.url}h5/pay"))
        os.jsNativePayment("""{"payChannel":"WX_PAY","jumpConfig":{"name":"gh_pay","path":"pages/pay","data":"o1"}}""")
        assertTrue(ShadowToast.showedToast("没有安装微信,请先安装微信!"))
        // Alipay answers PayUtils.mHandler: listen in
        val field = PayUtils::class.java.getDeclaredField("mHandler").apply { isAccessible = true }
        // The app's own handler, kept both to forward each message to and to restore afterwards.
        val appHandler = field.get(null) as Handler
        var answer: Map<*, *>? = null
        // Each message still reaches the app's handler first, then its obj is kept as the Alipay
        // result map the test waits for.
        field.set(null, object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) = appHandler.handleMessage(msg).also { answer = msg.obj as Map<*, *> }
        })
        try {
            os.jsNativePayment("""{"payChannel":"ALI_PAY","body":"app_id=1&biz_content=%7B%7D&sign=x"}""")
            rule.waitUntil(60_000) { idle(); answer != null }
        } finally {
            // Restored even when the wait times out, because the field is static and later tests
            // would otherwise see this wrapper.
            field.set(null, appHandler)
        }
        // Alipay reports success as resultStatus 9000, so any other status means nothing was paid.
        assertNotEquals("9000", answer!!["resultStatus"])
        os.jsNativePayment("""{"payChannel":"JD_PAY"}""") // a channel the app does not know: nothing starts
        // Input that is not JSON must not throw; the parameter-error toast is expected from these
        // calls.
        os.jsNativePayment("not json")
        assertTrue(ShadowToast.showedToast("支付参数异常，请重试"))
    }

    /** Listed hosts match exactly or as a parent domain, in any case; only http(s) gets parameters. */
    @Test
    fun whitelistRules() {
        // A URL counts as listed when appId was appended to it.
        fun withParams(url: String) = Uri.parse(TyhH5Util.urlAddAppParams(url)).getQueryParameter("appId") != null
        // Host case is ignored.
        assertTrue(withParams("https://LOCALHOST/a"))
        // A subdomain of a listed host matches.
        assertTrue(withParams("http://m.localhost/a"))
        // A host that merely ends with the listed name, without a dot before it, does not match.
        assertFalse(withParams("https://notlocalhost/a"))
        // The listed name as the first label of another domain does not match.
        assertFalse(withParams("https://localhost.other.example/a"))
        // Other schemes come back unchanged.
        assertEquals("ftp://localhost/a", TyhH5Util.urlAddAppParams("ftp://localhost/a"))
        // Null gives an empty string.
        assertEquals("", TyhH5Util.urlAddAppParams(null))
    }

    /** The title bar follows the URL's style parameter and jsSetTitleStyle; bad styles are not fatal. */
    @Test
    fun titleStyleRules() {
        // Uri.encode escapes + and %, so the title keeps them only if paramsToStyle decodes
        // without turning + into a space.
        val style = """{"title":"A+B 100%","bgColor":"#FF000000"}"""
        val parsed = WebViewTitleParams.paramsToStyle("https://localhost/a?style=" + Uri.encode(style))
        assertEquals("A+B 100%", parsed?.title)
        assertEquals("#FF000000", parsed?.bgColor)
        // An empty style value and a missing one both give null.
        assertNull(WebViewTitleParams.paramsToStyle("https://localhost/a?style="))
        assertNull(WebViewTitleParams.paramsToStyle("https://localhost/a"))

        val os = bridge(open("${TestServer.url}h5?style=" + Uri.encode("""{"title":"充电站"}""")))
        rule.onNodeWithText("充电站").assertExists()
        // Bad JSON must not crash, and the calls that follow must still change the title.
        os.jsSetTitleStyle("not json")
        // A three-digit colour must not stop the title from showing.
        os.jsSetTitleStyle("""{"title":"短色","bgColor":"#FFF"}""")
        // runCatching turns the failed assertion into false, so the node is polled for until it
        // appears.
        rule.waitUntil(10_000) { idle(); runCatching { rule.onNodeWithText("短色").assertExists() }.isSuccess }
        os.jsSetTitleStyle("""{"title":"新标题","bgColor":"#FF1E88E5"}""")
        rule.waitUntil(10_000) { idle(); runCatching { rule.onNodeWithText("新标题").assertExists() }.isSuccess }
    }
}
