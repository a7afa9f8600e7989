/*
 * Drives the login screen end to end under Robolectric through Compose semantics. Each test checks
 * both what the user sees (toasts, which activity starts) and the stored outcome: the user cached
 * in CacheUtil and the state read from TestServer's admin endpoint. Six of the seven tests start
 * with openLogin, which gets past the first-run dialogs. They then fill fields found by
 * placeholder, tick the agreement and fetch the SMS code from the server. assertLoggedIn is the
 * success check they share.
 */
package cn.garvevel.charger

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import cn.garvevel.charger.app.MainActivity
import cn.garvevel.charger.app.login.LoginActivity
import cn.garvevel.charger.app.login.LoginActivity.LoginSchemeData
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.CacheUtil
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Issue 4 (J2, J4–J7): privacy consent, SMS, password, one-tap login and the forgotten password. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * An empty rule starts no activity itself; each test opens one through launch or the scheme
     * router, and the rule finds nodes in whatever Compose content is showing.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Every test starts from a reset server, since several assertions read its state, such as the
     * sms list that formChecksStopBadInput expects to be empty.
     */
    @Before
    fun setUp() = TestServer.reset()

    @After
    fun tearDown() {
        closeActivities()
        // The one-tap test sets this property. Clearing it in @After, which also runs when a test
        // fails midway, keeps it out of the next test.
        System.clearProperty("umverify.phone")
    }

    /**
     * The wait matches substrings in the merged tree for up to 20 s. Unlike toast, it never idles
     * the main looper itself.
     */
    private fun waitFor(text: String) =
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun tap(text: String) {
        waitFor(text)
        // The wait matches substrings, but the click needs an exact-text node in the unmerged tree
        // and takes the first one. A label that only appears inside a longer text passes the wait,
        // then throws at onFirst.
        rule.onAllNodesWithText(text, useUnmergedTree = true).onFirst().performClick()
    }

    /**
     * onNode needs exactly one editable node matching the placeholder, and throws on none or
     * several.
     */
    private fun field(placeholder: String): SemanticsNodeInteraction =
        rule.onNode(hasSetTextAction() and hasText(placeholder))

    /** Runs the main looper with its clock moving, so the view model's delays and replies go on. */
    private fun toast(text: String, timeout: Long = 10_000) =
        rule.waitUntil(timeout) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); ShadowToast.showedToast(text) }


    /**
     * hasText("", substring = true) matches any node with text, so negating it leaves the
     * clickable child with no text at all: the tick box, not the clickable texts beside it.
     */
    private fun tickAgreement() =
        rule.onNode(hasClickAction() and hasParent(hasAnyChild(hasText("我已阅读并同意", substring = true))) and
            !hasText("", substring = true)).performClick()

    /**
     * Polls the admin sms endpoint for the code sent to 13800138000 in the given scene, idling the
     * looper so the app's send request is handled. A failing admin call counts as not ready. The
     * tests use scene 1 for login and 4 for the password reset.
     */
    private fun sms(scene: Int): String {
        var code = ""
        rule.waitUntil(10_000) {
            ShadowLooper.idleMainLooper()
            runCatching { TestServer.admin("sms?phone=13800138000&scene=$scene") }.onSuccess { code = it }.isSuccess
        }
        return code
    }

    /** Opens the login screen as a page needing login does (AppUtils.checkNeedLogin), on a first run. */
    private fun openLogin(scheme: LoginSchemeData = LoginSchemeData(true)) {
        AppUtils.openSchemeOperation(LoginActivity.ROUTER_PATH, scheme)
        rule.waitForActivity(LoginActivity::class.java)
        // On a first run the 接受以上协议内容 and 暂不更新 dialogs appear in this order, and both must be
        // dismissed before the form shows.
        tap("接受以上协议内容")
        tap("暂不更新")
        waitFor("我已阅读并同意")
    }

    /**
     * The order is toast, then MainActivity, then the cache. The 20 s toast wait covers the whole
     * login round trip. A null user fails the assertions rather than throwing.
     */
    private fun assertLoggedIn() {
        toast("登录成功", 20_000)
        rule.waitForActivity(MainActivity::class.java)
        assertTrue(CacheUtil.getUser()?.token.orEmpty().isNotEmpty())
        assertEquals(10001L, CacheUtil.getUser()?.uid)
        assertEquals("13800138000", CacheUtil.getUser()?.phoneNum)
    }

    @Test
    fun declinedPrivacyIsNotStoredButTheAppGoesOn() {
        // Opened directly, not through openLogin, because this test answers the consent dialog the
        // other way.
        launch(LoginActivity::class.java)
        tap("不同意")
        tap("暂不更新")
        rule.waitForActivity(MainActivity::class.java)
        // Declining still reaches MainActivity, but no agreement is stored.
        assertFalse(CacheUtil.isPrivacyAgreed())
    }

    @Test
    fun smsLogin() {
        openLogin()
        field("请输入手机号").performTextInput("13800138000")
        tickAgreement()
        tap("获取验证码")
        waitFor("输入短信验证码")
        rule.onNode(hasSetTextAction()).apply { performTextInput(sms(1)) }.performImeAction()
        assertLoggedIn()
    }

    @Test
    fun passwordLogin() {
        openLogin()
        TestServer.admin("fail?path=tyh-operation/customers/userInfo") // the session keeps the login's own fields
        tap("密码登录")
        field("请输入手机号").performTextInput("13800138000")
        // The password field is found by its placeholder text 密码登录(暂未开放).
        field("密码登录(暂未开放)").performTextInput("abc12345")
        tickAgreement()
        // At this point exactly one clickable node must carry this exact text, or onNode throws.
        rule.onNode(hasClickAction() and hasText("密码登录")).performClick()
        assertLoggedIn()
    }

    @Test
    fun oneTapLogin() {
        System.setProperty("umverify.phone", "13800138000")
        openLogin(LoginSchemeData(true, loginType = 3))
        // The first opening, with loginType 3, only serves to cache the app config. The check
        // below then requires enableUVerify before loginType 8 logs in without any field being
        // filled.
        closeActivities()
        assertTrue(CacheUtil.getAppConfig()?.enableUVerify == true)
        AppUtils.openSchemeOperation(LoginActivity.ROUTER_PATH, LoginSchemeData(showLogin = true, loginType = 8))
        rule.waitForActivity(LoginActivity::class.java)
        assertLoggedIn()
    }

    @Test
    fun forgottenPasswordIsResetOnTheServer() {
        openLogin()
        tap("密码登录")
        tap("忘记密码?")
        field("请输入手机号").performTextInput("13700137000")
        tap("获取验证码")
        // An unregistered number is refused before any code is sent. The number is then replaced
        // in place, in the first editable node.
        toast("用户未注册")
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("13800138000")
        tap("获取验证码")
        field("请输入验证码").performTextInput(sms(4))
        tap("提交")
        field("请输入新密码").performTextInput("newpass99")
        field("请再次输入新密码").performTextInput("newpass99")
        tap("确定")
        toast("密码重置成功")
        // A plain substring check, so it depends on the state JSON being written compactly with
        // the password stored as text.
        assertTrue(TestServer.admin("state").contains("\"password\":\"newpass99\""))
        // After the reset the app is back on the login form.
        waitFor("我已阅读并同意")
    }

    @Test
    fun formChecksStopBadInput() {
        openLogin()
        val phone = rule.onNode(hasSetTextAction())
        phone.performTextInput("13800138000")
        tap("获取验证码")
        // Without the tick the request is refused first, even for a valid number.
        toast("请阅读并同意用户服务协议及隐私条款")
        tickAgreement()
        // Ten digits, one short, so the phone check refuses it.
        phone.performTextReplacement("1380013800")
        tap("获取验证码")
        toast("请输入正确的手机号")
        // The empty sms list shows that neither refused attempt reached the server.
        assertTrue(TestServer.admin("state").contains("\"sms\":[]"))
        phone.performTextReplacement("13800138000")
        tap("密码登录")
        rule.onNode(hasClickAction() and hasText("密码登录")).performClick()
        // In password mode, an empty password is refused before any request.
        toast("请输入密码")
    }

    @Test
    fun aWrongSmsCodeIsRefused() {
        openLogin()
        field("请输入手机号").performTextInput("13800138000")
        tickAgreement()
        tap("获取验证码")
        waitFor("输入短信验证码")
        // Picks a code that cannot equal the real one: 111111 when the real code is 000000,
        // otherwise 000000. Calling sms also waits until a code was really sent.
        val wrong = if (sms(1) == "000000") "111111" else "000000"
        rule.onNode(hasSetTextAction()).apply { performTextInput(wrong) }.performImeAction()
        toast("验证码错误或已失效")
        assertFalse(CacheUtil.isLogin())
        // The user stays on the code entry screen after the refusal.
        rule.onNodeWithText("输入短信验证码").assertExists()
    }
}
