/*
 * Runs the first-start path once without asserting anything. It resets the test server, launches
 * the splash, accepts the agreement and declines the update as a user would, then waits for
 * MainActivity. Before each tap and at the end, show saves a numbered screenshot and prints the
 * activity's name and its visible texts.
 */
package cn.garvevel.charger

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onFirst
import cn.garvevel.charger.app.MainActivity
import cn.garvevel.charger.app.login.LoginActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): the backend stand-in, then the launcher activity; the first-run
 * dialogs are answered as a user would, and each screen reached is printed and saved as a PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartApp {
    @get:Rule
    val rule = createEmptyComposeRule()

    private var screens = 0

    private fun show(step: String) {
        rule.waitForIdle()
        // With no resumed activity no screenshot is taken and the counter stays as it is.
        val activity = topActivity() ?: return
        // The counter is incremented before use, so the first call with step main writes
        // 01-main.png.
        val file = shoot(activity, "%02d-%s".format(++screens, step))
        println("== ${activity.javaClass.simpleName} ($step) -> ${file.path}")
        println(rule.visibleTexts().joinToString(" | "))
    }

    private fun tap(text: String) {
        rule.waitUntil(30_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        show("before $text")
        rule.onAllNodesWithText(text).onFirst().performClick()
    }

    @Test
    fun start() {
        TestServer.reset()
        launch(LoginActivity::class.java)
        tap("接受以上协议内容")
        tap("暂不更新")
        rule.waitForActivity(MainActivity::class.java, 30_000)
        Thread.sleep(1000)
        show("main")
    }
}
