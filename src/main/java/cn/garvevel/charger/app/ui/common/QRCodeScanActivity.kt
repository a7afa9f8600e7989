/*
 * Runs a QR scanning screen that reads codes from the live camera through CameraX and an ML Kit
 * analyzer, from a typed code, or from a picked photo, and hands each result to AppUtils for
 * routing. onCreate wires the views and listeners, then a permission-gated call starts the camera,
 * which binds preview and analysis and holds a frozen frame for one second before live scanning
 * begins. The flags isScanStarted, isFreezed and isInputMode decide whether detections are acted
 * on and whether the analyzer is attached. Pausing detaches the analyzer and resuming reattaches
 * the same instance. When several codes are found, the screen freezes and the user picks one by
 * tapping its box in the overlay.
 */
package cn.garvevel.charger.app.ui.common

import android.Manifest
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.TorchState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.lifecycleScope

import cn.garvevel.charger.R
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.CacheUtil
import cn.garvevel.charger.util.MLKitBarcodeAnalyzer
import cn.garvevel.charger.util.StatusBarUtil
import cn.garvevel.charger.util.interfaces.PermissionRejectListener
import cn.garvevel.charger.util.view.BarcodeGraphic
import cn.garvevel.charger.util.view.GraphicOverlay
import cn.garvevel.frame.ext.util.getInputMethodManager
import cn.garvevel.frame.ext.util.logw

import com.blankj.utilcode.util.VibrateUtils
import com.flyjingfish.android_aop_core.annotations.Permission
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.therouter.TheRouter
import com.therouter.router.Route

import cn.garvevel.frame.base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

@Route(path = QRCodeScanActivity.ROUTER_PATH)
@AndroidEntryPoint(BaseActivity::class)
class QRCodeScanActivity : Hilt_QRCodeScanActivity<QRCodeScanViewModel, ViewDataBinding>(), PermissionRejectListener {

    /**
     * Live camera surface; it is hidden while a still image stands in for it, and its current
     * bitmap is what freezeScan captures.
     */
    lateinit var previewView: PreviewView
    /**
     * Draws detected barcode boxes; its click listener passes a tapped barcode to
     * handleScanResult, which is how one code is chosen when several are frozen.
     */
    lateinit var graphicOverlay: GraphicOverlay
    /**
     * Shows a still bitmap, either a captured preview frame or a picked photo, in place of the
     * live preview while frozen.
     */
    private lateinit var ivFrozenPreview: ImageView

    // 视图引用
    private lateinit var groupScan: View
    /**
     * Exactly one of groupScan and groupInput is visible at a time, toggled by switchMode.
     */
    private lateinit var groupInput: View
    private lateinit var etCode: EditText
    private lateinit var ivFlashlightScan: ImageView
    private lateinit var tvFlashlightScan: TextView
    private lateinit var ivFlashlightInput: ImageView
    private lateinit var tvFlashlightInput: TextView

    // CameraX
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * The use case stays bound to the lifecycle; only its analyzer is cleared and reset to pause
     * and resume detection.
     */
    private var imageAnalysis: ImageAnalysis? = null
    /**
     * Kept so resumeAnalysis can reattach the same analyzer and resumeScan can reset its throttle.
     */
    private var barcodeAnalyzer: MLKitBarcodeAnalyzer? = null
    private var camera: Camera? = null // 用于开启手电筒
    /**
     * Single thread, so frames are analyzed one at a time off the main thread; shut down in
     * onDestroy.
     */
    private lateinit var cameraExecutor: ExecutorService

    // 状态
    private var isInputMode: Boolean = false // 默认先扫码
    /**
     * False until the one-second startup delay ends; detections arriving before then are ignored.
     */
    private var isScanStarted: Boolean = false
    /**
     * True while a still image is shown; both back paths then resume scanning instead of leaving.
     */
    var isFreezed: Boolean = false

    // 键盘监听
    private var isKeyboardShowing: Boolean = false
    var uniOri: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        TheRouter.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode_scan)
        val clTopBar = findViewById<View>(R.id.clTopBar)
        StatusBarUtil.setTransparentForImageView(this, clTopBar)
        // Created before the camera starts, because bindCameraUseCases attaches the analyzer to
        // this executor.
        cameraExecutor = Executors.newSingleThreadExecutor()
        initView()
        initKeyboardListener()
        // The camera request comes after view setup, since starting the camera touches previewView
        // and graphicOverlay.
        initBackListener()
        // 检查相机权限
        requestCameraPermission()
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    private fun initView() {

        // 查找视图
        groupScan = findViewById(R.id.groupScan)
        groupInput = findViewById(R.id.groupInput)
        previewView = findViewById(R.id.previewView)
        // COMPATIBLE mode makes PreviewView render through a TextureView.
        previewView.implementationMode = PreviewView.ImplementationMode.COMPATIBLE
        graphicOverlay = findViewById(R.id.graphicOverlay)
        ivFrozenPreview = findViewById(R.id.ivFrozenPreview)
        etCode = findViewById(R.id.etCode)

        ivFlashlightScan = findViewById(R.id.ivFlashlightScan)
        tvFlashlightScan = findViewById(R.id.tvFlashlightScan)
        ivFlashlightInput = findViewById(R.id.ivFlashlightInput)
        tvFlashlightInput = findViewById(R.id.tvFlashlightInput)

        // 帮助按钮
        findViewById<View>(R.id.ivHelp).setOnClickListener { 
            AppUtils.openSchemeOperation(CacheUtil.getAppConfig()?.feedBackUrl)
        }

        // 返回按钮
        findViewById<View>(R.id.ivBack).setOnClickListener {
            // Mirrors the system back callback: leave the frozen state first, and finish only from
            // live scanning.
            if (isFreezed) {
                resumeScan()
            } else {
                finish()
            }
        }

        // 输入编码 / 扫码切换
        findViewById<View>(R.id.llInputCode).setOnClickListener { switchMode(true) }
        findViewById<View>(R.id.llSwitchScan).setOnClickListener { switchMode(false) }

        // 照片识别
        findViewById<View>(R.id.llPickImage).setOnClickListener {
            // Opens the system photo picker limited to images; the chosen image is handled in
            // pickMedia.
            pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }

        // 开启/关闭手电筒
        val torchListener = View.OnClickListener {
            // Toggles from the torch state the camera reports. Both flashlight buttons share this
            // listener, so the scan and input layouts stay in step.
            val isTorchOn = camera?.cameraInfo?.torchState?.value == TorchState.ON
            camera?.cameraControl?.enableTorch(!isTorchOn)
            updateFlashlightUI(!isTorchOn)
        }
        findViewById<View>(R.id.llFlashlightScan).setOnClickListener(torchListener)
        findViewById<View>(R.id.llFlashlightInput).setOnClickListener(torchListener)

        // 确定按钮
        findViewById<View>(R.id.tvConfirm).setOnClickListener {
            // Blank input is ignored. The trimmed code goes in as ownerConnectorId, so
            // handleScanResult takes its direct branch and skips prefix matching.
            val code = etCode.text.toString().trim()
            if (code.isNotEmpty()) {
                getInputMethodManager(this)?.hideSoftInputFromWindow(etCode.windowToken, 0)
                handleScanResult(null, code)
            }
        }

        // 设置识别结果监听
        graphicOverlay.setOnBarcodeClickListener { barcode ->
            handleScanResult(barcode.rawValue)
        }
    }

    /**
     * When not frozen, the callback disables itself and re-dispatches, so the default back
     * handling runs instead of calling this callback again.
     */
    private fun initBackListener() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isFreezed) {
                    resumeScan()
                    return
                }
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
            }
        })
    }

    /**
     * Sets the flag and detaches the analyzer before swapping views. If the preview yields no
     * bitmap, the live preview stays visible.
     */
    private fun freezeScan() {
        isFreezed = true
        graphicOverlay.setFreezing(true)
        pauseAnalysis()

        // 捕获当前画面
        previewView.bitmap?.let { bitmap ->
            ivFrozenPreview.setImageBitmap(bitmap)
            ivFrozenPreview.visibility = View.VISIBLE
            previewView.visibility = View.INVISIBLE // Hide live preview
        }
    }

    /**
     * Undoes freezeScan. Analysis only reattaches if not in input mode, as checked in
     * resumeAnalysis.
     */
    fun resumeScan() {
        isFreezed = false
        graphicOverlay.setFreezing(false)
        graphicOverlay.clear() // 恢复时清除旧的定格框，等待新框
        barcodeAnalyzer?.resetThrottle() // 重置节流，立即响应下一帧

        // Show live preview, hide frozen frame
        ivFrozenPreview.visibility = View.GONE
        ivFrozenPreview.setImageBitmap(null)
        previewView.visibility = View.VISIBLE
        resumeAnalysis()
    }

    /**
     * The annotation gates this call on the CAMERA permission under the tag camera; a refusal
     * arrives in onReject with that tag.
     */
    @Permission(tag = "camera", value = [Manifest.permission.CAMERA])
    private fun requestCameraPermission() {
        startCamera()
    }

    /**
     * Scanning cannot work without the camera, so a refused camera permission shows a toast and
     * closes the screen.
     */
    override fun onReject(permission: Permission, permissionResult: MutableList<String>) {
        if (permission.tag == "camera") {
            Toast.makeText(this, "需要相机权限才能扫码", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so binding and the view calls below happen on
        // the main thread.
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()
            bindCameraUseCases()

            // Start frozen, wait 1 second before first scan
            isScanStarted = false
            runOnUiThread {
                freezeScan()
            }
            // After 1000 ms the flag opens detection and resumeScan swaps the frozen frame for the
            // live preview. The check skips this if the screen is already closing.
            previewView.postDelayed({
                if (!isFinishing && !isDestroyed) {
                    isScanStarted = true
                    resumeScan()
                }
            }, 1000)
        }, ContextCompat.getMainExecutor(this))
    }

    private fun bindCameraUseCases() {
        // Nothing binds until the provider future has completed.
        val provider = cameraProvider ?: return

        val preview = Preview.Builder().build()
        preview.surfaceProvider = previewView.surfaceProvider

        // 图片分析
        barcodeAnalyzer = MLKitBarcodeAnalyzer(
            graphicOverlay = graphicOverlay,
            onBarcodesDetected = { barcodes ->
                if (isScanStarted && !isFreezed) {
                    // Detections before startup or while frozen are ignored. With one code, the
                    // screen freezes and that code is handled at once. With several, it freezes
                    // with their boxes drawn and waits for a tap through the overlay listener.
                    if (barcodes.isNotEmpty()) {
                        VibrateUtils.vibrate(100)
                        if (barcodes.size == 1) {
                            val code = barcodes[0].rawValue
                            runOnUiThread { freezeScan() }
                            handleScanResult(code)
                        } else {
                             // Multiple detected, freezing for selection
                             runOnUiThread { freezeScan() }
                        }
                    }
                }
            }
        )

        // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is busy, so each analysis
        // works on the newest frame.
        imageAnalysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
            .also {
                // barcodeAnalyzer was assigned just above, so it is non-null here.
                it.setAnalyzer(cameraExecutor, barcodeAnalyzer!!)
            }

        val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
        try {
            // Clears earlier bindings so rebinding does not conflict. If binding fails, the
            // message is logged and camera stays null, so torch clicks have nothing to act on.
            provider.unbindAll()
            camera = provider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis)
        } catch (e: Exception) {
            e.message?.let { logw(it, "111111") }
        }
    }

    private fun switchMode(isInput: Boolean) {
        // A repeated request for the current mode is a no-op, so resumeScan and the keyboard calls
        // don't run twice.
        if (isInputMode == isInput) return

        isInputMode = isInput
        if (isInput) {
            // 切换到输入模式
            groupScan.visibility = View.GONE
            groupInput.visibility = View.VISIBLE
            graphicOverlay.visibility = View.GONE
            pauseAnalysis() // 暂停分析
            // The 100 ms delay lets the input group become visible before focus is requested and
            // the keyboard is shown.
            etCode.postDelayed({
                etCode.requestFocus()
                getInputMethodManager(this)?.showSoftInput(etCode, 0)
            }, 100)
        } else {
            // 切换到扫码模式
            groupInput.visibility = View.GONE
            groupScan.visibility = View.VISIBLE
            graphicOverlay.visibility = View.VISIBLE
            // isInputMode is already false here, so the resumeAnalysis inside resumeScan
            // reattaches the analyzer.
            resumeScan() // 恢复分析

            getInputMethodManager(this)?.hideSoftInputFromWindow(etCode.windowToken, 0)
        }
    }

    private fun pauseAnalysis() {
        // Only the analyzer is removed; camera and preview stay bound, so the preview keeps
        // running.
        imageAnalysis?.clearAnalyzer()
    }

    private fun resumeAnalysis() {
        // Keeps analysis off in input mode and before the camera has been bound.
        if (!isInputMode && barcodeAnalyzer != null) {
            imageAnalysis?.setAnalyzer(cameraExecutor, barcodeAnalyzer!!)
        }
    }

    /**
     * Treats the keyboard as open when the hidden part of the window exceeds 15% of the root
     * height. For example, a height of 2000 with a visible bottom of 1200 gives 800 > 300, so it
     * counts as open. A change from open to closed while in input mode switches back to scanning.
     */
    private fun initKeyboardListener() {
        val root = window.decorView.findViewById<View>(android.R.id.content)
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            root.getWindowVisibleDisplayFrame(r)
            val screenHeight = root.rootView.height
            val heightDiff = screenHeight - r.bottom
            val isKeyboardOpen = heightDiff > screenHeight * 0.15 // 阈值

            if (isKeyboardShowing && !isKeyboardOpen) {
                // 键盘隐藏，且之前处于显示状态
                if (isInputMode) {
                    switchMode(false)
                }
            }
            isKeyboardShowing = isKeyboardOpen
        }
    }

    private fun updateFlashlightUI(isOn: Boolean) {
        // Both layouts' flashlight buttons get the same label and icon.
        val text = if (isOn) "关闭手电筒" else "打开手电筒"
        tvFlashlightScan.text = text
        tvFlashlightInput.text = text
        val resId = if (isOn) R.drawable.btn_open_flashlight else R.drawable.btn_flashlight
        ivFlashlightScan.setImageResource(resId)
        ivFlashlightInput.setImageResource(resId)
    }

    private fun handleScanResult(content: String?, ownerConnectorId: String? = null) {
        // A typed code skips prefix matching and goes straight to handleHlhtScheme.
        if (ownerConnectorId != null) {
            AppUtils.handleHlhtScheme(null, ownerConnectorId)
            return
        }
        if (content == null) return
        logw(content, "111111")
        // 验证并处理结果
        val trimContent = content.trim()
        // Analysis is paused before routing so later frames don't trigger the same result again.
        pauseAnalysis()
        // Only content with one of these two prefixes is opened as a scheme and closes the screen.
        // Anything else goes to handleHlhtScheme while the screen stays open with analysis paused.
        if (trimContent.startsWith("https://charge.example/") || trimContent.startsWith("garvevel://")) {
            AppUtils.openSchemeOperation(trimContent)
            finish()
        } else {
            AppUtils.handleHlhtScheme(trimContent)
        }
    }

    // 注册 Photo Picker
    private val pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            // A null uri, as from a cancelled picker, does nothing. Otherwise analysis is paused
            // while the image is decoded and scanned.
            pauseAnalysis()
            viewModel.showLoading()
            lifecycleScope.launch {
                // Decoding runs on the IO dispatcher; a null bitmap falls through to resumeScan.
                val bitmap = withContext(Dispatchers.IO) {
                    AppUtils.parseBitmap(this@QRCodeScanActivity, uri)
                }

                if (bitmap != null) {
                    // Rotation 0 makes ML Kit read the bitmap in the orientation it was decoded.
                    val image = InputImage.fromBitmap(bitmap, 0)
                    val scanner = BarcodeScanning.getClient()

                    try {
                        // await suspends until the scan task completes; a failure is thrown and
                        // caught below, which resumes scanning.
                        val barcodes = scanner.process(image).await()
                        if (barcodes.isNotEmpty()) {
                             VibrateUtils.vibrate(100)
                             if (barcodes.size == 1) {
                                handleScanResult(barcodes[0].rawValue)
                             } else {
                                // Multiple barcodes found from image, keep the image and show overlays
                                isFreezed = true
                                // Freezes by hand instead of calling freezeScan, which would
                                // capture the camera frame. The overlay is sized to the bitmap so
                                // the boxes line up with the picked image.
                                graphicOverlay.setFreezing(true)
                                graphicOverlay.setImageSourceInfo(bitmap.width, bitmap.height) // Use bitmap dimensions
                                graphicOverlay.clear()
                                barcodes.forEach { barcode ->
                                    graphicOverlay.add(BarcodeGraphic(graphicOverlay, barcode))
                                }
                                // postInvalidate redraws the overlay with the newly added barcode
                                // graphics.
                                graphicOverlay.postInvalidate()
                                
                                // Show the static bitmap
                                ivFrozenPreview.setImageBitmap(bitmap)
                                ivFrozenPreview.visibility = View.VISIBLE
                                previewView.visibility = View.INVISIBLE
                             }
                        } else {
                             // An image with no code shows a toast and goes back to live scanning.
                             Toast.makeText(this@QRCodeScanActivity, "未识别到二维码", Toast.LENGTH_SHORT).show()
                             resumeScan()
                        }
                    } catch (e: Exception) {
                        resumeScan()
                    } finally {
                        // The scanner client is closed on every path, including failure.
                        scanner.close()
                    }
                } else {
                    resumeScan()
                }
                // Reached after each branch, since failures inside the scan are caught above.
                viewModel.hideLoading()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Shuts the analysis executor down after the lifecycle teardown.
        cameraExecutor.shutdown()
    }

    companion object {
        const val ROUTER_PATH = "garvevel://page/scanCode"
    }
}
