/*
 * Exercises QRCodeScanActivity's two inputs, a picked picture and a typed code, and how decoded
 * content is routed. setUp resets the server, caches the app config, logs in and grants the
 * camera, in that order, before any scanner opens. Pictures are built with ZXing and saved as
 * temporary PNG files. The photo picker is answered through Robolectric's activity-result shadow.
 * Outcomes are read from mini apps opened, dialogs, toasts, started activities and whether the
 * scanner is finishing.
 */
package cn.garvevel.charger

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import cn.garvevel.charger.app.MainActivity
import cn.garvevel.charger.app.ui.common.QRCodeScanActivity
import cn.garvevel.charger.app.ui.setting.SettingActivity
import cn.garvevel.charger.app.ui.webview.WebViewActivity
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.view.ConfirmDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import dagger.hilt.android.EntryPointAccessors
import io.dcloud.feature.sdk.DCUniMPSDK
import java.io.File
import kotlinx.coroutines.runBlocking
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J15: scanning a charger's code (picked picture or typed code) on QRCodeScanActivity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanTest {
    /**
     * Cast to the app's own App class.
     */
    private val app get() = ApplicationProvider.getApplicationContext<App>()

    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() {
        TestServer.reset()
        runBlocking {
            EntryPointAccessors.fromApplication(app, AppUtils.AppUtilsPoint::class.java).appRepository.fetchAndCacheAppConfigs()
        }
        TestServer.loginAs()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun tearDown() = closeActivities()

    private fun openScanner(): QRCodeScanActivity {
        // The reference escapes the callback so tests can click views and check isFinishing later.
        lateinit var activity: QRCodeScanActivity
        launch(QRCodeScanActivity::class.java).onActivity { activity = it }
        return activity
    }

    /** A PNG holding a QR code of [text], or a blank picture when null. */
    private fun picture(text: String?): Uri {
        // 300×300 pixels, white. Only the matrix's set modules are painted black, so a null text
        // leaves a blank picture, which is what the no-code case needs.
        val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        if (text != null) {
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
            for (x in 0 until 300) for (y in 0 until 300) if (matrix[x, y]) bitmap.setPixel(x, y, Color.BLACK)
        }
        val file = File.createTempFile("scan", ".png")
        // PNG is lossless (the quality argument is ignored for it), so the saved picture keeps the
        // exact black and white pixels.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** Taps 照片识别 and answers the photo picker with [uri]. */
    private fun pick(activity: Activity, uri: Uri) {
        activity.findViewById<View>(R.id.llPickImage).performClick()
        // The click must start an activity for result. That request is answered with RESULT_OK and
        // the picture's Uri as data.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** The texts of the views in [view]. */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aPickedPictureOfAnIdleGunOpensTheStartChargePage() {
        // Counted before anything opens, so only mini apps from this test count.
        val opened = DCUniMPSDK.getInstance().opened.size
        hostDownloadService() // FileDownloader fetches the mini app
        launch(MainActivity::class.java) // the mini app opens over the main screen
        val scanner = openScanner()
        pick(scanner, picture("hlht://HF0001.01/"))
        rule.await(120_000) { DCUniMPSDK.getInstance().opened.size > opened }
        val path = DCUniMPSDK.getInstance().opened.last().path.orEmpty()
        // The failure message is the path itself.
        assertTrue(path, path.startsWith("pages/start-charge/index") && "G0101" in path)
        // A recognised idle gun hands off to the mini app and closes the scanner.
        assertTrue(scanner.isFinishing)
    }

    @Test
    fun aTypedBusyGunShowsItsDialog() {
        val scanner = openScanner()
        scanner.findViewById<View>(R.id.llInputCode).performClick()
        scanner.findViewById<EditText>(R.id.etCode).setText("HF000102")
        // HF000102 is typed and confirmed without a picture.
        scanner.findViewById<View>(R.id.tvConfirm).performClick()
        val dialog = { ShadowDialog.getShownDialogs().filterIsInstance<ConfirmDialog>() }
        rule.await(120_000) { dialog().any { it.isShowing } }
        // single() also fails if more than one ConfirmDialog was shown.
        assertTrue("充电枪有车辆正在使用，请更换其他充电枪" in texts(dialog().single().window!!.decorView))
        assertFalse(scanner.isFinishing)
    }

    @Test
    fun aPictureWithNoCodeSaysSo() {
        val scanner = openScanner()
        pick(scanner, picture(null))
        rule.await(120_000) { ShadowToast.showedToast("未识别到二维码") }
        // An unrecognised picture leaves the scanner open.
        assertFalse(scanner.isFinishing)
    }

    /**
     * App links and the app's web links (its host, not one that only begins the same) open as a scheme and close the
     * scanner; anything else is asked as a gun code.
     */
    @Test
    fun scannedContentIsRoutedByItsPrefix() {
        val routes = mapOf("garvevel://page/setting" to SettingActivity::class, "https://charge.example/help" to WebViewActivity::class)
        // Each route gets a fresh scanner, and nextStartedActivity is read once per route, so each
        // check sees the activity its own scan started.
        for ((content, page) in routes) {
            val scanner = openScanner()
            pick(scanner, picture(content))
            rule.await(120_000) { scanner.isFinishing }
            assertEquals(content, page.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        }
        val scanner = openScanner()
        // The host only begins with charge.example. It is not the app's host, so it is looked up
        // as a gun code, which fails.
        pick(scanner, picture("https://charge.example.other.example/help"))
        rule.await(120_000) { ShadowToast.showedToast("未找到该充电枪") }
        assertFalse(scanner.isFinishing)
    }
}
