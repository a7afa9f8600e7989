/*
 * Hosts a web page in a Compose screen, with an optional native title bar and a progress bar, and
 * exposes a bridge object named "os" to the page. Through the bridge the page can pick or take
 * photos, upload files to object storage, read user and device data, and start other screens.
 * initData turns the routed scheme data into the URL and title parameters before Compose builds
 * the view, and the WebView's factory then configures the view and loads that URL. Picker, camera
 * and upload results go back to the page through callJsCallback. Compose state fields carry the
 * title, the progress and the title style from WebView callbacks and the bridge into the UI.
 */
package cn.garvevel.charger.app.ui.webview

import android.content.Intent
import android.graphics.Color as AndroidColor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.FileProvider
import androidx.core.view.WindowCompat
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import cn.garvevel.charger.BuildConfig
import cn.garvevel.charger.data.model.H5ShareBean
import cn.garvevel.charger.data.model.Location
import cn.garvevel.charger.data.model.ResData.ResAllPay
import cn.garvevel.charger.data.model.ResOssSetting
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.CacheUtil
import cn.garvevel.charger.util.MapUtils
import cn.garvevel.charger.util.PayUtils
import cn.garvevel.charger.util.StringUtils
import cn.garvevel.charger.util.interfaces.PermissionRejectListener
import cn.garvevel.frame.base.BaseActivity
import cn.garvevel.frame.base.BaseViewModel
import cn.garvevel.frame.ext.util.logw
import cn.garvevel.frame.ext.view.tl
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.flyjingfish.android_aop_core.annotations.Permission
import com.therouter.router.Route
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.serialization.Serializable

@Route(path = WebViewActivity.ROUTER_PATH)
class WebViewActivity : BaseActivity<BaseViewModel, ViewDataBinding>(), PermissionRejectListener {

    /**
     * Route payload, usable with both kotlinx serialization and Java serialization; the defaults
     * let decoding succeed when the url or titleParams fields are absent.
     */
    @Serializable
    data class WebViewSchemeData(
        val url: String = "",
        val titleParams: WebViewTitleParams? = null
    ) : java.io.Serializable

    private var mTitleParams: WebViewTitleParams? = null

    private var mWebView: WebView? = null
    /**
     * Pending callback from a page file input. While it is null, the pick-result handler treats a
     * result as coming from jsPickPhoto and sends it to the page instead.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    private var mUrl: String? = null
    /**
     * Public field so it can be set from outside before initData; initData decodes the intent's
     * JSON only when this is still null.
     */
    @JvmField
    var schemeData: WebViewSchemeData? = null

    // State for Compose
    private val pageTitleState = mutableStateOf<String?>(null)
    /**
     * Load progress from 0 to 100; the progress bar is composed only while the value is below 100.
     */
    private val progressState = mutableIntStateOf(0)
    /**
     * jsSetTitleStyle replaces this whole object, which recomposes the title bar with the new
     * style.
     */
    private val titleParamsState = mutableStateOf(WebViewTitleParams())

    companion object {
        const val ROUTER_PATH = "garvevel://page/webview"
    }

    /**
     * Both launchers are registered in initLaunchers, because registerForActivityResult must be
     * called before the activity reaches STARTED.
     */
    private lateinit var pickMediaLauncher: ActivityResultLauncher<PickVisualMediaRequest>
    private lateinit var takePhotoLauncher: ActivityResultLauncher<Uri>
    /**
     * FileProvider URI of the temp file the camera writes into; the TakePicture result hands it to
     * the page on success.
     */
    private var currentPhotoUri: Uri? = null
    /**
     * Tag from the latest jsPickPhoto or jsTakePhoto call, echoed back as the first argument of
     * __tyhAppCall; only the most recent request's tag is kept.
     */
    private var currentJsCallbackType: String? = null
    /**
     * Last known position; a null latitude or longitude from MapUtils is stored as 0.0.
     */
    private var mLocation: Location? = null
    override fun initData(savedInstanceState: Bundle?) {
        schemeData = schemeData ?: AppUtils.getDataJson(intent, WebViewSchemeData::class.java)
        mUrl = schemeData?.url
        mTitleParams = schemeData?.titleParams ?: WebViewTitleParams()
        // Cannot be null here, because the line above falls back to a default WebViewTitleParams.
        titleParamsState.value = mTitleParams!!

        initLaunchers()
        updateLocation()
    }

    private fun initLaunchers() {
        pickMediaLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
            // 由 jsPickPhoto 发起（非网页文件选择）时结果回给 H5
            if (mFilePathCallback == null) callJsCallback(currentJsCallbackType, uri?.toString() ?: "null")
            // A null value tells the WebView that the file chooser was cancelled. For a bridge
            // request mFilePathCallback is null, so neither branch does anything.
            if (uri != null) mFilePathCallback?.onReceiveValue(arrayOf(uri))
            else mFilePathCallback?.onReceiveValue(null)
            // Cleared so that a later jsPickPhoto result goes to the page rather than to a stale
            // file input.
            mFilePathCallback = null
        }

        // TakePicture reports only whether the camera wrote to currentPhotoUri, so the stored URI
        // is what gets sent back.
        takePhotoLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) { isSuccess: Boolean ->
            if (isSuccess && currentPhotoUri != null) {
                callJsCallback(currentJsCallbackType, currentPhotoUri.toString())
            } else {
                callJsCallback(currentJsCallbackType, "null")
            }
        }
    }

    /**
     * Asynchronous: mLocation changes only when MapUtils invokes the lambda, not by the time this
     * returns.
     */
    private fun updateLocation() {
        MapUtils.getCurrentLocation(this) { lat, lon ->
            mLocation = Location(lat ?: 0.0, lon ?: 0.0)
        }
    }

    fun callJsCallback(type: String?, data: String) {
        val jsCode = "javascript:__tyhAppCall('$type', '$data')"
        runOnUiThread { mWebView?.evaluateJavascript(jsCode, null) }
    }

    @Composable
    override fun ComposeContent(paddingValues: PaddingValues) {
        val titleParams = titleParamsState.value
        val lifecycleOwner = LocalLifecycleOwner.current

        // Forwards resume and pause to the WebView so the page follows the screen's lifecycle.
        // Disposing the effect removes the observer and destroys the WebView.
        DisposableEffect(lifecycleOwner) {
            val observer = LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_RESUME -> mWebView?.onResume()
                    Lifecycle.Event.ON_PAUSE -> mWebView?.onPause()
                    else -> {}
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)

            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
                destroyWebView()
            }
        }

        Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
            // 自定义标题栏
            if (titleParams?.mode == WebViewTitleParams.Mode.NORMAL) {
                // An explicit title in the params wins, then the page's own title, then the fixed
                // fallback text. For example, an empty params title with page title "Orders" shows
                // "Orders".
                val displayTitle = (if (!titleParams.title.isNullOrEmpty()) titleParams.title else pageTitleState.value) ?: "合肥充电"
                WebViewTitleBar(
                    title = displayTitle,
                    params = titleParams,
                    onBack = { handleBack() },
                    onClose = { finish() },
                    onShare = { nativeShare() }
                )
            }

            // 进度条
            if (progressState.intValue < 100) {
                // Maps 0–100 to 0–1; for example, progress 40 draws as 0.4.
                LinearProgressIndicator(
                    progress = { progressState.intValue / 100f },
                    modifier = Modifier.fillMaxWidth().height(2.dp),
                    color = Color(0xFF5196F3),
                    trackColor = Color.Transparent,
                )
            }

            // WebView
            Box(modifier = Modifier.weight(1f)) {
                // The factory runs when the AndroidView enters composition: it keeps the reference
                // used by the bridge and callbacks, configures the view, and loads mUrl with app
                // parameters added by TyhH5Util.
                AndroidView(
                    factory = { ctx ->
                        WebView(ctx).apply {
                            mWebView = this
                            clipToOutline = true
                            setupWebView(this)
                            val url = TyhH5Util.urlAddAppParams(mUrl)
                            logw(url, "111111")
                            loadUrl(url)
                        }
                    },
                    modifier = Modifier.fillMaxSize()
                )
            }
        }

        // System back uses the same history-first logic as the title bar's back button.
        BackHandler {
            handleBack()
        }
    }

    @Composable
    private fun WebViewTitleBar(
        title: String,
        params: WebViewTitleParams?,
        onBack: () -> Unit,
        onClose: () -> Unit,
        onShare: () -> Unit
    ) {
        // Color strings that parseColor rejects fall back to opaque white and dark grey, so the
        // parseColor calls below are given valid strings.
        val bgColor = params?.bgColor?.takeIf { runCatching { AndroidColor.parseColor(it) }.isSuccess } ?: "#FFFFFFFF"
        val viewColor = params?.viewColor?.takeIf { runCatching { AndroidColor.parseColor(it) }.isSuccess } ?: "#FF333333"

        val backgroundColor = Color(AndroidColor.parseColor(bgColor))
        val contentColor = Color(AndroidColor.parseColor(viewColor))

        // 检测背景是深色还是浅色，决定状态栏文字颜色
        val isDarkBackground = backgroundColor.luminance() < 0.5f
        val view = LocalView.current
        // Re-runs only when the background's darkness changes. A white background has luminance
        // 1.0, so it is not dark, light-bar appearance is set to true, and the status bar icons
        // turn dark.
        LaunchedEffect(isDarkBackground) {
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = !isDarkBackground
        }

        Column(
            modifier = Modifier
                .background(backgroundColor)
                .statusBarsPadding()
        ) {
            // The fixed-height Box lets the title stay centred whatever the width of the left row;
            // widthIn caps it at 160dp and ellipsizes.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(36.dp)
                    .padding(horizontal = 4.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                // 左侧：返回与关闭
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = contentColor)
                    }
                    Text(
                        "关闭",
                        color = contentColor,
                        fontSize = 16.sp,
                        modifier = Modifier
                            .clickable(onClick = onClose)
                            .padding(end = 8.dp)
                    )
                }

                // 居中：标题（绝对居中）
                Text(
                    text = title,
                    color = contentColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .widthIn(max = 160.dp)
                )
            }

            HorizontalDivider(thickness = 0.5.dp, color = Color.LightGray.copy(alpha = 0.5f))
        }
    }

    /**
     * Steps back through page history first and closes the screen only when there is no history.
     */
    private fun handleBack() {
        if (mWebView?.canGoBack() == true) {
            mWebView?.goBack()
        } else {
            finish()
        }
    }

    private fun setupWebView(webView: WebView) {
        val settings = webView.settings
        // Clears the cache, including disk files, every time a WebView is created, so each screen
        // starts without cached resources.
        webView.clearCache(true)
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            // An https page will not load http subresources.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            // Appends a marker to the default user agent so the page can tell it runs inside this
            // app.
            userAgentString = "$userAgentString garvevelAndroidApp"
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            useWideViewPort = true
            loadWithOverviewMode = true
        }

        webView.setBackgroundColor(Color.White.toArgb())

        // Exposed to page scripts as window.os; only methods annotated with @JavascriptInterface
        // are callable.
        webView.addJavascriptInterface(JsInterface(), "os")
        // Downloads are handed to another app via ACTION_VIEW. If no app can handle the URL, the
        // exception is caught and a toast is shown.
        webView.setDownloadListener { url, _, _, _, _ ->
            try {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                tl("无法打开下载链接")
            }
        }

        webView.webViewClient = TyhWebViewClientListener(object : TyhWebViewClientListener.Listener {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("mailto:") || url.startsWith("geo:")) {
                    AppUtils.openSchemeOperation(url)
                    return true
                }
                if (url.startsWith("weixin://")) {
                    AppUtils.openSchemeOperation(url)
                    return true
                }
                return false
            }

            override fun onPageFinished(
                view: WebView,
                url: String,
                canGoBack: Boolean,
                title: String,
            ) {
                pageTitleState.value = title
            }
        })

        webView.webChromeClient = TyhWebChromeClientListener(object : TyhWebChromeClientListener.Listener {
            override fun onProgressChanged(progress: Int) {
                progressState.intValue = progress
            }


            override fun onReceivedTitle(title: String) {
                pageTitleState.value = title
            }

            // Returning true means the app now owns filePathCallback, which is answered in the
            // pickMediaLauncher result. Only a single image is offered, whatever allowMultiple
            // says.
            override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>, allowMultiple: Boolean): Boolean {
                mFilePathCallback = filePathCallback
                openSystemFileChooser()
                return true
            }
        })
    }

    private fun openSystemFileChooser() {
        pickMediaLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    private fun nativeShare() {
        // The title falls back to the fixed app text, and the URL to empty when no page is loaded.
        val shareBean = H5ShareBean(title = pageTitleState.value ?: "合肥充电", url = mWebView?.url ?: "")
        tl("分享: ${shareBean.title}")
    }

    /**
     * The annotation gates this call on the CAMERA permission; a rejection is reported through
     * onReject instead.
     */
    @Permission(tag = "camera", value = ["android.permission.CAMERA"])
    private fun requestCameraPermission() {
        try {
            val photoFile = createImageFile()
            val authority = "${packageName}.fileprovider"
            currentPhotoUri = FileProvider.getUriForFile(this, authority, photoFile)
            // An IOException from createImageFile is reported to the page as "null".
            takePhotoLauncher.launch(currentPhotoUri!!)
        } catch (ex: IOException) {
            callJsCallback(currentJsCallbackType, "null")
        }
    }

    /**
     * Names look like JPEG_<yyyyMMdd_HHmmss>_ plus the digits createTempFile adds, with a .jpg
     * suffix. The external pictures dir falls back to internal filesDir, and ossSdkUpload checks
     * against this same directory.
     */
    private fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: filesDir
        return File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir)
    }

    /**
     * Stops loading, blanks the page and clears history, then detaches the view from its parent
     * before destroy(). Nulling mWebView makes later callJsCallback and lifecycle calls do
     * nothing.
     */
    fun destroyWebView() {
        mWebView?.apply {
            stopLoading()
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            clearHistory()
            (parent as? ViewGroup)?.removeView(this)
            destroy()
        }
        mWebView = null
    }

    /**
     * WebView calls these methods on a background thread, so anything touching views or starting
     * activities is posted with runOnUiThread.
     */
    inner class JsInterface {
        @JavascriptInterface
        fun jsPickPhoto(type: String) {
            // The tag is stored before the picker opens so the result handler can echo it back.
            currentJsCallbackType = type
            runOnUiThread { openSystemFileChooser() }
        }

        @JavascriptInterface
        fun jsTakePhoto(type: String) {
            currentJsCallbackType = type
            runOnUiThread { requestCameraPermission() }
        }

        @JavascriptInterface
        fun ossSdkUpload(json: String) {
            // Malformed JSON returns without calling back to the page.
            val ossBean = AppUtils.getJsonBean(json, ResOssSetting::class.java) ?: return
            // 只上传拍照目录（createImageFile）内的文件
            val photoDir = (getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: filesDir).canonicalPath + File.separator
            // canonicalPath resolves ".." and symlinks, so "…/Pictures/../x.jpg" fails the check.
            // The trailing separator stops a sibling directory such as "Pictures2" from matching
            // the prefix.
            if (!File(ossBean.fullPath).canonicalPath.startsWith(photoDir)) return callJsCallback(ossBean.callbackFunName, "fail")
            // Builds the OSS client from the temporary STS credentials, endpoint and bucket
            // supplied by the page in the same JSON.
            val credentialProvider = OSSStsTokenCredentialProvider(ossBean.accessKeyId, ossBean.accessKeySecret, ossBean.securityToken)
            val conf = ClientConfiguration()
            val oss = OSSClient(applicationContext, ossBean.endPoint, credentialProvider, conf)

            // The upload runs asynchronously, and its callbacks reach the page through
            // callJsCallback, which posts to the UI thread.
            oss.asyncPutObject(PutObjectRequest(ossBean.bucketName, ossBean.key, ossBean.fullPath), object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    callJsCallback(ossBean.callbackFunName, "success")
                }

                override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                    callJsCallback(ossBean.callbackFunName, "fail")
                }
            })
        }

        @JavascriptInterface
        fun jsGetUserToken(): String = CacheUtil.getUser()?.token ?: ""

        @JavascriptInterface
        fun jsGetUserPhoneNum(): String = CacheUtil.getUser()?.phoneNum ?: ""

        @JavascriptInterface
        fun jsGetAppVersion(): String = BuildConfig.VERSION_NAME

        @JavascriptInterface
        fun jsGetTerminalType(): String = "40"

        @JavascriptInterface
        fun jsGetAppId(): String = "YOUR_APP_ID"

        @JavascriptInterface
        fun openActivity(scheme: String) {
            runOnUiThread { AppUtils.openSchemeOperation(scheme) }
        }

        @JavascriptInterface
        fun closeActivity() {
            runOnUiThread { finish() }
        }

        @JavascriptInterface
        fun getUserLocation(): String {
            updateLocation()
            return AppUtils.getJsonString(mLocation) ?: ""
        }

        @JavascriptInterface
        fun jsCallPhone(phoneNum: String) {
            runOnUiThread {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNum"))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }

        @JavascriptInterface
        fun jsGetStatusHeight(): Int {
            var result = 0
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId)
            }
            // 将像素转换为 dp
            return (result / resources.displayMetrics.density).toInt()
        }

        @JavascriptInterface
        fun jsSetTitleStyle(styleJson: String) {
            // JSON is parsed on the bridge thread and applied on the UI thread. Invalid JSON
            // leaves the style unchanged, and a mode other than NORMAL hides the native title bar.
            val params = AppUtils.getJsonBean(styleJson, WebViewTitleParams::class.java)
            runOnUiThread {
                if (params != null) {
                    titleParamsState.value = params
                }
            }
        }

        @JavascriptInterface
        fun jsGetUserPhoneNumForShow(): String {
            val phone = CacheUtil.getUser()?.phoneNum ?: ""
            // Masks characters 3 to 6; for example, "13812345678" becomes "138****5678". Shorter
            // values are returned unchanged.
            return if (phone.length >= StringUtils.PHONE_NUM_SIZE) {
                phone.replaceRange(3, 7, "****")
            } else {
                phone
            }
        }

        @JavascriptInterface
        fun jsGetClientChannel(): String = "1"

        @JavascriptInterface
        fun getDeviceInfo(): String {
            val deviceInfo = mapOf(
                "os" to 1,
                "terminalType" to 1,
                "versionNumber" to BuildConfig.VERSION_NAME,
                "phoneModel" to Build.MODEL,
                "systemVersion" to Build.VERSION.RELEASE,
                "deviceUniqueCode" to CacheUtil.getUUID(),
                "resolution" to "${resources.displayMetrics.widthPixels}x${resources.displayMetrics.heightPixels}"
            )
            return AppUtils.getJsonString(deviceInfo) ?: "{}"
        }

        @JavascriptInterface
        fun reLogin() {
            runOnUiThread { AppUtils.reLogin() }
        }

        @JavascriptInterface
        fun openNavi(latitude: String, longitude: String) {
            // Opens a geo: URI with the coordinates as both point and query; if no app handles it,
            // the exception is only printed and the page gets no result.
            runOnUiThread {
                try {
                    val uri = Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude")
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        @JavascriptInterface
        fun jsNativePayment(resAllPay: String) {
            runOnUiThread {
                // The payment JSON is parsed and handed to PayUtils on the UI thread, with this
                // activity as context.
                PayUtils.upPay(this@WebViewActivity, AppUtils.getJsonBean(resAllPay, ResAllPay::class.java))
            }
        }

        @JavascriptInterface
        fun jsGetAppCode(): Int {
            return BuildConfig.VERSION_CODE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun isBinding(): Boolean = false

    /**
     * Shows a toast only; no callback reaches the page for the pending take-photo request.
     */
    override fun onReject(permission: Permission, permissionResult: MutableList<String>) {
        tl("无法获取必要权限")
    }
}
