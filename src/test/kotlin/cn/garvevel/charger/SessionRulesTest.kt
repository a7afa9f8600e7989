/*
 * Checks the parse helper of the response envelope, how the main screen's view models react to
 * session and transport failures, and that marked request bodies go out encrypted. Each test
 * resets the test server first and closes every launched activity afterwards. The session tests
 * set up the server through admin calls before opening MainActivity, so that its first requests
 * meet that answer. The encryption test fetches the app config first, because its secret is used
 * to encrypt.
 */
package cn.garvevel.charger

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import cn.garvevel.charger.app.base.parse
import cn.garvevel.charger.app.login.LoginActivity
import cn.garvevel.charger.app.MainActivity
import cn.garvevel.charger.data.model.AppException
import cn.garvevel.charger.data.model.BaseCodeResponse
import cn.garvevel.charger.data.model.ReqQRScan
import cn.garvevel.charger.data.model.ReqUnifiedSms
import cn.garvevel.charger.data.model.ResponseBody
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.CacheUtil
import cn.garvevel.charger.util.view.ConfirmDialog
import cn.garvevel.charger.util.annotation.EncryptFieldAnnotation.EncryptionProcessor
import com.google.gson.JsonParser
import com.king.retrofit.retrofithelper.RetrofitHelper
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit
import stubserver.StubServer

/** The response envelope, the session rules of BaseAppViewModel (J25) and the body encryption. */
@RunWith(RobolectricTestRunner::class)
class SessionRulesTest {
    private val app get() = ApplicationProvider.getApplicationContext<App>()

    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() = TestServer.reset()

    @After
    fun tearDown() = closeActivities()

    /** The main screen's first requests are the ones answered each way. */
    private fun openMain() = launch(MainActivity::class.java)

    @Test
    fun parseReturnsDataOnlyFor8888() {
        // With 8888 parse returns the data. With 500 it throws an AppException carrying the
        // message by default, returns null when throwError is false, and returns null after
        // handing the exception to catchFunc.
        assertEquals("x", BaseCodeResponse(8888, data = "x").parse())
        val failed = BaseCodeResponse<String>(500, "余额不足")
        assertEquals("余额不足", (runCatching { failed.parse() }.exceptionOrNull() as AppException).msg)
        assertNull(failed.parse(throwError = false))
        var caught: AppException? = null
        assertNull(failed.parse(catchFunc = { caught = it }))
        assertEquals(500, caught?.code)
    }

    @Test
    fun code4001LogsOutSilently() {
        // An unknown token draws code 4001. The wait ends once the app has cleared the login, and
        // the checks after idling show that neither the login toast nor a ConfirmDialog appeared.
        CacheUtil.setUser(ResponseBody.ResLogin(token = "unknown-token", uid = 10001, phoneNum = "13800138000"))
        openMain()
        rule.waitUntil(20_000) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); !CacheUtil.isLogin() }
        rule.waitForIdle()
        assertFalse(ShadowToast.showedToast("请先登录"))
        assertTrue(ShadowDialog.getShownDialogs().none { it is ConfirmDialog })
    }

    @Test
    fun code4002ShowsTheDialogThenLeadsToLogin() {
        TestServer.loginAs()
        // Marks this phone's session as expired on the server, so the main screen's first requests
        // are answered with 4002.
        TestServer.admin("expire?phone=13800138000")
        openMain()
        // one dialog a view model: the main screen's several view models may each show one
        rule.waitUntil(10_000) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); ShadowDialog.getShownDialogs().any { it is ConfirmDialog && it.isShowing } }
        // Takes the confirm button under a root that also holds the dialog title; index 0 because
        // several dialogs may be showing.
        rule.onAllNodes(hasText("确认") and hasAnyAncestor(isRoot() and hasAnyDescendant(hasText("温馨提示"))))[0].performClick()
        val started = mutableListOf<String?>()
        rule.waitUntil(10_000) {
            // Drains every start recorded so far, since other activities may be started before the
            // login one.
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { started += it.component?.className }
            LoginActivity::class.java.name in started
        }
        assertFalse(CacheUtil.isLogin())
    }

    @Test
    fun httpAndNetworkFailuresShowTheirText() {
        TestServer.loginAs()
        // The first launch meets an HTTP 500 on the news list. The second points domain tc at a
        // port where nothing listens, so the connection fails. Neither failure logs the user out.
        TestServer.admin("fail?path=charge-os/charge/news/app/publishedList&status=500")
        val first = openMain()
        rule.waitUntil(10_000) { ShadowToast.showedToast(app.getString(R.string.result_server_error)) }
        first.close()
        RetrofitHelper.getInstance().putDomain("tc", "http://127.0.0.1:1/")
        openMain()
        rule.waitUntil(10_000) { ShadowToast.showedToast(app.getString(R.string.result_connect_failed_error)) }
        assertTrue(CacheUtil.isLogin())
    }

    @Test
    fun annotatedBodiesAreEncryptedWithTheConfigSecretOthersStayPlain() {
        runBlocking {
            EntryPointAccessors.fromApplication(app, AppUtils.AppUtilsPoint::class.java).appRepository.fetchAndCacheAppConfigs()
        }
        // ReqUnifiedSms is sent as the single field data, which the server helper decrypts back to
        // the plain JSON; ReqQRScan below is sent as plain JSON.
        val sent = JsonParser.parseString(EncryptionProcessor.encryptObject(ReqUnifiedSms("13800138000", 1))).asJsonObject
        assertEquals(setOf("data"), sent.keySet())
        val server = StubServer(File("stubs/server/seed.json"))
        assertEquals("""{"phoneNum":"13800138000","scene":1}""", server.decrypt(sent.get("data").asString))
        assertEquals("""{"scheme":"hlht://HF0001.01/"}""", EncryptionProcessor.encryptObject(ReqQRScan("hlht://HF0001.01/", null)))
    }
}
