/*
 * Drives the update offer on the splash against the test server, which offers version 6.0.8. The
 * first test grants leave to install packages, downloads the APK and checks the install intent and
 * the file. The second checks that an ignore mark skips an optional offer, and that a forced offer
 * hides the decline button.
 */
package cn.garvevel.charger

import android.app.Application
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import cn.garvevel.charger.app.MainActivity
import cn.garvevel.charger.app.login.LoginActivity
import cn.garvevel.charger.util.CacheUtil
import java.io.File
import java.util.zip.ZipFile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 4 (J3): the splash offers the server's newer version (60008), downloads the APK with progress and installs it. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() = TestServer.reset()

    @After
    fun tearDown() = closeActivities()

    private fun waitFor(text: String) = rule.await { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun anOptionalUpdateDownloadsWithProgressThenInstalls() {
        // With leave granted, tapping update leads to the install intent rather than the system
        // settings page.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val splash = launch(LoginActivity::class.java)
        rule.tap("接受以上协议内容")
        waitFor("发现新版本 (6.0.8)")
        rule.onNodeWithText("暂不更新").assertExists()
        rule.tap("立即更新")
        val install = rule.nextStartedActivity()
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("cn.garvevel.charger.fileprovider", install.data?.authority)
        // Looks the APK up in the app's external files folder by the last segment of the provider
        // URI.
        val apk = File(app.getExternalFilesDir(null), install.data!!.lastPathSegment!!)
        val version = ZipFile(apk).use { z -> z.getInputStream(z.getEntry("version.txt")).reader().readText() }
        assertTrue(version, version.startsWith("6.0.8 (60008)"))
        // Progress ends at 1f once the download has completed.
        splash.onActivity { assertEquals(1f, it.viewModel.downloadProgress.value) }
    }

    @Test
    fun anIgnoredOptionalUpdateIsSkippedAForcedOneCannotBeDeclined() {
        CacheUtil.setUpdateIgnoreTime()
        launch(LoginActivity::class.java)
        rule.tap("接受以上协议内容")
        rule.waitForActivity(MainActivity::class.java)
        // Closes the first run and drains its recorded starts, so the next nextStartedActivity
        // sees only what follows.
        closeActivities()
        while (shadowOf(app).nextStartedActivity != null) Unit
        // Makes the server's offer forced, so no decline button may appear.
        TestServer.admin("version?updateType=1")
        launch(LoginActivity::class.java)
        waitFor("发现新版本 (6.0.8)")
        assertTrue(rule.onAllNodesWithText("暂不更新").fetchSemanticsNodes().isEmpty())
        // without leave to install unknown apps the system page for it opens first
        rule.tap("立即更新")
        val settings = rule.nextStartedActivity()
        assertEquals(settings.toString(), Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
    }
}
