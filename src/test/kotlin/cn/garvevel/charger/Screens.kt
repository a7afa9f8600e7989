package cn.garvevel.charger

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import java.io.File
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

private val scenarios = mutableListOf<ActivityScenario<*>>()

/** Launches an activity as the system would; closed again by [closeActivities]. */
fun <A : Activity> launch(clazz: Class<A>): ActivityScenario<A> = ActivityScenario.launch(clazz).also { scenarios += it }

/**
 * Robolectric binds no services: hosts FileDownloader's download service as the system would. On a
 * device it runs in its own process; in this one JVM its handler takes over the app's message
 * receiver, which is given back.
 */
fun hostDownloadService() {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val service = org.robolectric.Robolectric.setupService(com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService::class.java)
    shadowOf(app).setComponentNameAndServiceForBindService(android.content.ComponentName(app, service.javaClass), service.onBind(android.content.Intent()))
    com.liulishuo.filedownloader.message.MessageSnapshotFlow.getImpl().setReceiver(com.liulishuo.filedownloader.MessageSnapshotGate())
}

/** Destroys what the test opened, so no activity outlives its test (blankj's ActivityUtils keeps a list). */
fun closeActivities() {
    scenarios.forEach { runCatching { it.close() } }
    scenarios.clear()
    // FileDownloader keeps its service connection in statics: the next test binds its own service
    com.liulishuo.filedownloader.FileDownloader.getImpl().unBindService()
}

/** Waits for [condition] while the main looper runs on, so replies, posted work and delay() go on. */
fun ComposeTestRule.await(timeoutMillis: Long = 20_000, condition: () -> Boolean) =
    waitUntil(timeoutMillis) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); condition() }

/** Taps the first node showing [text], once it shows. */
fun ComposeTestRule.tap(text: String) {
    await { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    onAllNodesWithText(text).onFirst().performClick()
}

/** The resumed activity, as a user sees it. */
fun topActivity(): Activity? {
    var top: Activity? = null
    InstrumentationRegistry.getInstrumentation().runOnMainSync {
        top = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).lastOrNull()
    }
    return top
}

/** Every text on the screen's Compose content. */
fun ComposeTestRule.visibleTexts(): List<String> =
    onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
        .fetchSemanticsNodes(false)
        .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        .filter { it.isNotBlank() }

/**
 * Robolectric records the activities the app starts without running them: launches each as the
 * system would, until the resumed activity is of the given class.
 */
fun ComposeTestRule.waitForActivity(clazz: Class<out Activity>, timeoutMillis: Long = 20_000) =
    waitUntil(timeoutMillis) {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
            ?.let { scenarios += ActivityScenario.launch<Activity>(it) }
        clazz.isInstance(topActivity())
    }

/** Draws the activity's window into target/screens/<name>.png. */
fun shoot(activity: Activity, name: String): File {
    val view = activity.window.decorView
    val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    val file = File("target/screens/$name.png").apply { parentFile?.mkdirs() }
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/** The next activity intent the app started (Robolectric only records it), waiting for it while the main looper runs. */
fun ComposeTestRule.nextStartedActivity(timeoutMillis: Long = 20_000): android.content.Intent {
    var intent: android.content.Intent? = null
    waitUntil(timeoutMillis) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        intent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        intent != null
    }
    return intent!!
}
