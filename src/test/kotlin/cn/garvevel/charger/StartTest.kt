/*
 * Checks the splash start against the test server. After the agreement is accepted and the update
 * declined, the app must reach MainActivity with the config, the menu list and the privacy consent
 * cached. The second test makes the config request fail with 500 and expects a toast while the
 * splash stays resumed.
 */
package cn.garvevel.charger

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import cn.garvevel.charger.app.MainActivity
import cn.garvevel.charger.app.login.LoginActivity
import cn.garvevel.charger.util.CacheUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J1: the launcher's splash loads the start-up data from the server and opens the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() = TestServer.reset()

    @After
    fun tearDown() = closeActivities()

    @Test
    fun splashLoadsTheConfigAndOpensTheMainScreen() {
        launch(LoginActivity::class.java)
        rule.tap("接受以上协议内容")
        rule.tap("暂不更新")
        rule.waitForActivity(MainActivity::class.java)
        // Compared with the secret that the test server's seed hands out.
        assertEquals("U3Q4OlZkddHcaacnrOZuLJ==", CacheUtil.getAppConfig()?.secret)
        assertFalse(CacheUtil.getAppMenuList().isNullOrEmpty())
        assertTrue(CacheUtil.isPrivacyAgreed())
    }

    @Test
    fun aFailedConfigRequestStaysOnTheSplashAndSaysSo() {
        TestServer.admin("fail?path=app-api/system/app/open/get&status=500")
        launch(LoginActivity::class.java)
        // Waits for any toast, then checks that the latest one carries the server-error text.
        rule.await { ShadowToast.shownToastCount() > 0 }
        assertEquals("服务器内部错误", ShadowToast.getTextOfLatestToast())
        assertTrue(topActivity() is LoginActivity)
    }
}
