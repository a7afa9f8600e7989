/*
 * Exercises the settings screens against the test server, logged in by open() as the seeded user
 * 10001. Results are read back from the server's admin state as well as from the screen and the
 * toasts. Each test resets the server first and closes every launched activity afterwards. UI
 * steps go through tap, which waits for the text to appear. They also use waitFor, which idles the
 * main looper between checks so that posted work and replies run.
 */
package cn.garvevel.charger

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import cn.garvevel.charger.app.login.LoginActivity
import cn.garvevel.charger.app.ui.setting.SettingActivity
import cn.garvevel.charger.app.ui.setting.SettingViewModel
import cn.garvevel.charger.util.CacheUtil
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J16 log out, J17 nickname, J18 set password, through the settings screens. */
@RunWith(RobolectricTestRunner::class)
class SettingTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() = TestServer.reset()

    @After
    fun tearDown() = closeActivities()

    private fun open(): ActivityScenario<SettingActivity> {
        TestServer.loginAs()
        return launch(SettingActivity::class.java)
    }

    private fun tap(text: String) {
        // Unlike the shared tap, onNodeWithText fails when several nodes show the text, so each
        // text tapped here must be unique on screen.
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(text).performClick()
    }

    /** Waits, running what the app posted to the main thread meanwhile. */
    private fun waitFor(condition: () -> Boolean) =
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    /**
     * Finds user 10001 in the server's state dump; first throws if that user is absent.
     */
    private fun me(): JsonObject = JsonParser.parseString(TestServer.admin("state")).asJsonObject["users"].asJsonArray
        .map { it.asJsonObject }.first { it["id"].asLong == 10001L }

    @Test
    fun nicknameChangeReachesTheServerAndThePage() {
        open()
        tap("个人资料")
        tap("测试用户")
        rule.onNode(hasSetTextAction()).performTextReplacement("新昵称")
        tap("确定")
        waitFor { me()["nickname"].asString == "新昵称" }
        // Waits for the edit field to close before checking that the page shows the new nickname.
        waitFor { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("新昵称").assertExists()
    }

    @Test
    fun setPasswordWithTheSmsCode() {
        open()
        tap("账号安全")
        rule.onNodeWithText("138****8000").assertExists()
        tap("设置密码")
        tap("获取验证码")
        // The admin sms call fails until a code for scene 3 has been sent to this phone, so its
        // success shows the request arrived. The next call reads the code to type.
        waitFor { runCatching { TestServer.admin("sms?phone=13800138000&scene=3") }.isSuccess }
        val fields = rule.onAllNodes(hasSetTextAction())
        fields[0].performTextInput(TestServer.admin("sms?phone=13800138000&scene=3"))
        fields[1].performTextInput("newpass99")
        fields[2].performTextInput("newpass99")
        tap("保存")
        waitFor { me()["password"].asString == "newpass99" }
        waitFor { ShadowToast.showedToast("密码设置成功") }
    }

    @Test
    fun setPasswordShowsOnlyTheFirstFailedCheck() {
        var model: SettingViewModel? = null
        open().onActivity { model = it.viewModel }
        // Each triple breaks the checks from a later point. The first fails all three, the second
        // passes the code, the third passes code and length. Only the first failing check's toast
        // is expected, one toast per case.
        listOf(
            Triple("123", "12345", "x") to "请输入正确的验证码",
            Triple("1234", "12345", "x") to "密码长度不能少于6位",
            Triple("1234", "123456", "1234567") to "两次输入的密码不一致",
        ).forEachIndexed { i, (input, text) ->
            model!!.updatePassword(input.first, input.second, input.third) { error("accepted") }
            waitFor { ShadowToast.shownToastCount() == i + 1 }
            assertEquals(text, ShadowToast.getTextOfLatestToast())
        }
        // The seeded password is unchanged, so none of the three cases reached the server.
        assertEquals("abc12345", me()["password"].asString)
    }

    @Test
    fun logOutLeadsToLogin() {
        open()
        tap("退出登录")
        tap("确定")
        val app = ApplicationProvider.getApplicationContext<App>()
        val started = mutableListOf<String?>()
        waitFor {
            // Drains all recorded starts, since the login screen need not be the first one
            // started.
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { started += it.component?.className }
            LoginActivity::class.java.name in started
        }
        assertFalse(CacheUtil.isLogin())
    }

    @Test
    fun avatarPickedFromTheGalleryIsUploadedAndShown() {
        lateinit var activity: SettingActivity
        open().onActivity { activity = it }
        tap("个人资料")
        // The emoji is the placeholder shown while the user has no avatar.
        tap("🦆") // no avatar yet
        tap("从相册选择")
        val photo = File(activity.cacheDir, "photo.jpg").apply { writeBytes(ByteArray(256) { it.toByte() }) }
        // Answers the picker intent that the screen started for a result, passing a file URI of
        // made-up bytes as a gallery would.
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitFor { ShadowToast.showedToast("头像上传成功") }
        val url = me()["avatarUrl"].asString
        // The stored URL must hold the user's avatar path, and the model's avatarUrl must end with
        // what follows the first }} in it.
        assertTrue(url, "avatar/10001/" in url && "${activity.viewModel.avatarUrl}".endsWith(url.substringAfter("}}")))
        rule.onNodeWithText("🦆").assertDoesNotExist()
        tap("测试用户") // a nickname change afterwards keeps the new avatar
        rule.onNode(hasSetTextAction()).performTextReplacement("新昵称")
        tap("确定")
        waitFor { me()["nickname"].asString == "新昵称" }
        assertEquals(url, me()["avatarUrl"].asString)
    }

    @Test
    fun agreementRowsOpenTheirPagesAndWithdrawingConsentClearsIt() {
        CacheUtil.setPrivacyAgreed()
        open()
        tap("用户协议")
        val app = ApplicationProvider.getApplicationContext<App>()
        val urls = mutableListOf<String>()
        listOf("用户服务协议" to "h5/protocol/user", "隐私条款" to "h5/protocol/privacy").forEach { (row, url) ->
            tap(row)
            waitFor {
                // Collects the schemeData extra of every started activity; each row must start one
                // whose value contains its page path.
                generateSequence { shadowOf(app).nextStartedActivity }.forEach { i -> urls += "${i.extras?.get("schemeData")}" }
                urls.any { url in it }
            }
        }
        tap("撤销已同意协议")
        tap("撤回同意")
        waitFor { !CacheUtil.isPrivacyAgreed() }
        assertFalse(CacheUtil.isLogin())
    }
}
