/*
 * Manages uni mini apps: it starts the DCUniMPSDK when needed, loads a mini app's details from the
 * repository, downloads its wgt package when the local copy or recorded version is out of date,
 * releases the package into the SDK's run path and opens it with user and device parameters.
 * handleMiniApp is the entry point. Control then passes through an optional notice dialog,
 * checkAndDownload, downloadWgt, realStart and openUniMPInternal. ensureSdkReady holds SDK work in
 * a queue of waiters that initSdk flushes on success, on final failure or on timeout. Release and
 * open failures reset sdkInitState to IDLE so that the next attempt runs initialization again.
 */
package cn.garvevel.charger.util.uniMiniApp

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import cn.garvevel.charger.App
import cn.garvevel.charger.BuildConfig
import cn.garvevel.charger.app.base.parse
import cn.garvevel.charger.app.ui.findStation.SearchStationActivity
import cn.garvevel.charger.data.model.ResData.ResAllPay
import cn.garvevel.charger.data.model.ResMiniAppItem
import cn.garvevel.charger.data.repository.AppRepository
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.CacheUtil
import cn.garvevel.charger.util.MapUtils
import cn.garvevel.charger.util.PayUtils
import cn.garvevel.charger.util.view.ConfirmDialog
import cn.garvevel.frame.base.controller.CombinedController
import cn.garvevel.frame.base.controller.DefaultCombinedController
import cn.garvevel.frame.ext.util.logi
import cn.garvevel.frame.ext.util.logw
import cn.garvevel.frame.ext.view.tl
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.hjq.toast.Toaster
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.therouter.TheRouter
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import io.dcloud.feature.sdk.DCSDKInitConfig
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.sdk.Interface.IUniMP
import io.dcloud.feature.unimp.DCUniMPJSCallback
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Singleton
import org.json.JSONArray
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions

/**
 * 小程序管理类
 * <p>
 * 负责SDK初始化、小程序下载、资源释放及小程序打开
 */
@Singleton
object MiniAppManager {
    private const val TAG = "MiniAppManager"
    /**
     * The mini app opened most recently; it is replaced in openUniMPInternal and read by the
     * lifecycle observer, the send methods and the CloseMiniApp action, all of which do nothing
     * while it is null.
     */
    private var iUniMP: IUniMP? = null
    /**
     * Holds the callback from the most recent event the mini app sent; each incoming event
     * overwrites it.
     */
    var mDcUniMPJSCallback: DCUniMPJSCallback? = null

    /**
     * SDK 回调是否已注册，避免重复 setOnUniMPEventCallBack / 重复注册前后台观察者。
     */
    private var callbacksRegistered = false

    /** 进程级前后台观察者是否已注册，仅注册一次。 */
    private var appLifecycleObserverRegistered = false

    /**
     * Tracks initialization as seen by this object, which can differ from the SDK's own
     * isInitialize flag; both are checked before the SDK counts as ready.
     */
    private enum class SdkInitState {
        IDLE, INITIALIZING, READY
    }

    /**
     * Volatile because the timeout and retry paths read it on the main thread, while initSdk may
     * be entered from the caller's thread.
     */
    @Volatile
    private var sdkInitState: SdkInitState = SdkInitState.IDLE

    /**
     * Retries after the first failure, so initialization is tried at most four times in a row
     * before waiters are told false.
     */
    private const val MAX_INIT_RETRY = 3

    /**
     * Counts consecutive failed initialize results; it is reset to zero on success and after
     * giving up.
     */
    private var initRetryCount = 0

    /** uniMP Release 失败后的重试次数（不含首次）。 */
    private const val MAX_RELEASE_RETRY = 2

    /**
     * Waiters get false after 8 seconds even if initialization retries are still pending, so a
     * slow retry chain can outlast its waiters.
     */
    private const val READY_WAIT_TIMEOUT = 8_000L

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Callbacks queued by ensureSdkReady; flushReadyCallbacks drains them and the timeout path
     * removes its own entry, so each waiter is invoked once at most.
     */
    private val pendingReadyCallbacks = CopyOnWriteArrayList<(Boolean) -> Unit>()

    /**
     * 进程前后台切换时：回前台重新显示正在运行的小程序，并向小程序发送前后台事件。
     */
    private val appLifecycleObserver = object : DefaultLifecycleObserver {
        // Runs when the whole process returns to the foreground, not when a single activity
        // starts; if no mini app is open or running, nothing happens.
        override fun onStart(owner: LifecycleOwner) {
            val mp = iUniMP ?: return
            if (!mp.isRunning) return
            // A failure to show the mini app is only logged, so the foreground event is still
            // sent.
            runCatching {
                mp.showUniMP()
            }.onFailure { e ->
                LogUtils.e(TAG, "showUniMP on foreground failed", e)
            }
            sendMessageToMiniApp("AppForeground", JSONObject().apply { put("source", "native-onResume") })
        }

        // Only notifies the running mini app; unlike onStart, it does not hide it.
        override fun onStop(owner: LifecycleOwner) {
            val mp = iUniMP ?: return
            if (!mp.isRunning) return
            sendMessageToMiniApp("AppBackground", JSONObject().apply { put("source", "native-onStop") })
        }
    }


    /**
     * 初始化SDK
     */
    fun initSdk(context: Context?) {
        // A null context falls back to the application instance, so retries and ensureSdkReady can
        // pass null.
        val appCtx = context?.applicationContext ?: App.getInstance()

        // If the SDK already reports initialized, the state is marked READY and the queued waiters
        // are answered at once, synchronously and on the calling thread.
        if (DCUniMPSDK.getInstance().isInitialize) {
            sdkInitState = SdkInitState.READY
            flushReadyCallbacks(true)
            return
        }

        // While an attempt is in flight, later calls add nothing; their waiters are answered by
        // that attempt's flush or by their own timeout.
        if (sdkInitState == SdkInitState.INITIALIZING) {
            LogUtils.d(TAG, "SDK 正在初始化中，跳过重复触发")
            return
        }
        sdkInitState = SdkInitState.INITIALIZING
        // 初始化配置
        val config = DCSDKInitConfig.Builder()
            .setCapsule(false)
            .setEnableBackground(false)
            .setMenuDefFontSize("16px")
            .setMenuDefFontColor("#ff00ff")
            .setMenuDefFontWeight("normal")
            .build()
        try {
            // The SDK result is posted to the main handler, so state changes, retries and waiter
            // callbacks after initialize all run on the main thread.
            DCUniMPSDK.getInstance().initialize(
                appCtx, config
            ) { isSuccess ->
                mainHandler.post {
                    "uni小程序初始化：$isSuccess".logw("111111")
                    // Setting up callbacks before flushing means the event handler and lifecycle
                    // observer exist before any waiter goes on to open a mini app.
                    if (isSuccess) {
                        initRetryCount = 0
                        sdkInitState = SdkInitState.READY
                        setupSdkCallbacks()
                        flushReadyCallbacks(true)
                    } else {
                        sdkInitState = SdkInitState.IDLE
                        // Waiters are not flushed on a failure that will be retried; they keep
                        // waiting for a later result or for their timeout. For example, after the
                        // fourth failure initRetryCount is 3, so the else branch gives up.
                        if (initRetryCount < MAX_INIT_RETRY) {
                            initRetryCount++
                            LogUtils.w(TAG, "SDK 初始化失败，第 $initRetryCount 次重试")
                            // The retry goes through initSdk again, so if the SDK became
                            // initialized in the meantime it takes the early READY path.
                            mainHandler.postDelayed({ initSdk(appCtx) }, 1500)
                        } else {
                            LogUtils.e(TAG, "SDK 初始化连续失败 $MAX_INIT_RETRY 次，放弃")
                            initRetryCount = 0
                            flushReadyCallbacks(false)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A synchronous throw from initialize is not retried; waiters get false at once.
            LogUtils.e(TAG, "SDK initialize 调用异常", e)
            sdkInitState = SdkInitState.IDLE
            flushReadyCallbacks(false)
        }
    }

    /**
     * Copies the queue and clears it before invoking, so a callback that queues a new waiter is
     * kept for the next flush and not run in this pass. Each invocation is wrapped so one failing
     * callback cannot stop the rest.
     */
    private fun flushReadyCallbacks(ready: Boolean) {
        val snapshot = pendingReadyCallbacks.toList()
        pendingReadyCallbacks.clear()
        for (cb in snapshot) {
            runCatching { cb.invoke(ready) }
        }
    }

    /**
     * 等待 SDK 就绪：已就绪直接回调，否则排队并触发初始化，超时回调 false。
     */
    private fun ensureSdkReady(context: Context?, onReady: (Boolean) -> Unit) {
        // The fast path needs both the local state and the SDK flag; a state reset to IDLE after a
        // release or open failure forces the queued path.
        if (sdkInitState == SdkInitState.READY && DCUniMPSDK.getInstance().isInitialize) {
            onReady(true)
            return
        }
        // The timeout and a flush can both fire; the compare-and-set lets only the first deliver a
        // result to onReady.
        val once = AtomicBoolean(false)
        var timeoutRunnable: Runnable? = null
        var listener: ((Boolean) -> Unit)? = null

        // On timeout the listener is removed from the queue so a later flush does not keep a
        // reference to it; the once flag already blocks a second call.
        timeoutRunnable = Runnable {
            if (once.compareAndSet(false, true)) {
                listener?.let { pendingReadyCallbacks.remove(it) }
                onReady(false)
            }
        }
        // If the flush arrives first, the pending timeout is cancelled.
        listener = { ok ->
            if (once.compareAndSet(false, true)) {
                mainHandler.removeCallbacks(timeoutRunnable)
                onReady(ok)
            }
        }
        // The listener is queued before initSdk runs because initSdk may flush synchronously when
        // the SDK is already initialized, and it must reach this waiter.
        listener.let { pendingReadyCallbacks.add(it) }
        mainHandler.postDelayed(timeoutRunnable, READY_WAIT_TIMEOUT)
        initSdk(context)
    }

    /**
     * 初始化 SDK 回调监听
     */
    fun init() {
        // Public hook for registering the event callback and lifecycle observer; repeated calls
        // are ignored through callbacksRegistered.
        setupSdkCallbacks()
    }

    /**
     * 在进程级 [ProcessLifecycleOwner] 上注册一次前后台观察者，非主线程时切到主线程注册。
     */
    private fun registerAppForegroundObserver() {
        // The flag is set before the observer is actually added, so a second call during a posted
        // registration does not add it twice.
        if (appLifecycleObserverRegistered) return
        appLifecycleObserverRegistered = true
        val add = Runnable {
            ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)
        }
        // Lifecycle observers must be added on the main thread, so calls from other threads post
        // the registration there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            add.run()
        } else {
            Handler(Looper.getMainLooper()).post(add)
        }
    }

    private fun setupSdkCallbacks() {
        // Called both from init() and after each successful initialization, so the guard keeps a
        // single event callback and observer.
        if (callbacksRegistered) return
        callbacksRegistered = true
        // Exceptions from message handling are caught here so that a bad payload from the mini app
        // does not propagate into the SDK callback.
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack { appId, event, data, callback ->
            LogUtils.d(TAG, "Receive event from mini app: appId=$appId, event=$event, data=$data")
            try {
                handleMessageFromMiniApp(appId, event, data, callback)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        registerAppForegroundObserver()
    }

    /**
     * 处理小程序。
     */
    suspend fun handleMiniApp(
        appId: String? = null, scheme: String? = null, path: String? = ""
    ): Boolean {
        // Without a foreground activity there is nowhere to show dialogs or open the mini app, so
        // false is returned at once.
        val topActivity = ActivityUtils.getTopActivity() ?: return false
        // The needLogin flag is read from the scheme's query string; with no scheme it is null,
        // which is treated as no login needed.
        val needLogin = scheme?.let { Uri.parse(it).getQueryParameter("needLogin") }
        // A non-null result means a login flow must run first; that route is opened in place of
        // the mini app and true is returned.
        AppUtils.checkNeedLogin(needLogin == "true", scheme)?.let {
            AppUtils.openSchemeOperation(
                it.path,
                it.getExtras().getSerializable("schemeData"),
                it.getExtras().getParcelable("extraDatas")
            )
            return true
        }

        // If the activity cannot show loading itself, a default controller is bound to its
        // lifecycle when the activity is a LifecycleOwner.
        val controller = topActivity as? CombinedController ?: DefaultCombinedController(topActivity).also {
            (topActivity as? LifecycleOwner)?.lifecycle?.addObserver(it)
        }
        try {
            controller.showLoading()
            var miniApp: ResMiniAppItem? = null
            // A non-empty appId takes priority; the scheme is used as a QR lookup only when appId
            // is absent.
            if (!appId.isNullOrEmpty()) {
                miniApp = appRepository.miniAppDetailByAppId(appId)?.parse(false)
            } else if (!scheme.isNullOrEmpty()) {
                miniApp = appRepository.miniAppDetailByQrUrl(scheme)?.parse(false)
            }

            // The finally block still hides loading on this early return.
            if (miniApp == null) {
                return false
            }

            // The default "" and null both keep the path from the server; only a non-empty path
            // overrides it.
            if (!path.isNullOrEmpty()) {
                miniApp.path = path
            }

            // A non-empty notice must be confirmed in a dialog before checking and downloading;
            // cancelling stops the flow.
            if (!miniApp.notice.isNullOrEmpty()) {
                showNoticeDialog(topActivity, miniApp)
            } else {
                checkAndDownload(topActivity, miniApp)
            }
            // True means the launch flow started; download, release and open outcomes are reported
            // later through toasts, not through this return value.
            return true
        } catch (e: Exception) {
            LogUtils.e(TAG, e)
            Toaster.show("小程序加载异常")
            return false
        } finally {
            controller.hideLoading()
        }
    }

    /**
     * A null notice becomes an empty string, though handleMiniApp only calls this when the notice
     * is non-empty.
     */
    private fun showNoticeDialog(activity: Activity, miniApp: ResMiniAppItem) {
        val notice = miniApp.notice ?: ""
        ConfirmDialog(
            notice = notice,
            onConfirm = { checkAndDownload(activity, miniApp) }
        ).show()
    }

    /**
     * 检查并下载小程序文件
     * WGT 文件以 appId 为基准保存路径，支持版本覆盖。
     */
    private fun checkAndDownload(activity: Activity, miniApp: ResMiniAppItem) {
        // Without a wgt name nothing can be stored or opened, so the launch ends silently here.
        val wgtName = miniApp.wgtName ?: return

        // 统一存放目录：/sdcard/Android/data/<package>/files/mini_apps/<appId>/
        val pathDir = activity.getExternalFilesDir("mini_apps${File.separator}${miniApp.appId}") ?: File(
            activity.filesDir, "mini_apps${File.separator}${miniApp.appId}"
        ).apply { mkdirs() }

        // wgt 完整路径（以 wgtName 命名）
        val fileName = "${wgtName}.wgt"
        // The file name comes from wgtName, so a new version overwrites the old file in the same
        // per-appId directory.
        val fullPath = pathDir.absolutePath + File.separator + fileName
        val file = File(fullPath)

        // 检查期间先显示准备中弹窗
        val progressDialog =
            MiniAppDownloadDialog(activity, miniApp.name ?: "小程序", miniApp.icon)
        // This dialog covers the wait for the SDK and is dismissed on either result before the
        // next step shows its own dialog.
        progressDialog.show()
        progressDialog.updateTitle("准备中")

        ensureSdkReady(activity) { ok ->
            progressDialog.dismiss()
            if (!ok) {
                Toaster.show("小程序服务启动失败，请稍后重试")
                return@ensureSdkReady
            }

            // Check existing version
            val installedVersion = CacheUtil.get("mini_app_version_${miniApp.appId}_$wgtName", String::class.java)
            // An SDK error while checking for the app is treated as not installed, which leads to
            // a fresh download.
            val isAppExists = runCatching { DCUniMPSDK.getInstance().isExistsApp(wgtName) }.getOrDefault(false)
            // Reuse needs all three: the file is on disk, the version recorded after download
            // equals the server version, and the SDK has the app. Any mismatch, such as a version
            // change from 1.0 to 1.1, triggers a download.
            val shouldRepackage = !(file.exists() && installedVersion == miniApp.miniAppVersion && isAppExists)

            // The release-level check in realStart uses a separate installed-version key, so the
            // file can be reused while the resources are still released again.
            if (!shouldRepackage) {
                LogUtils.d(TAG, "wgt文件存在、版本一致且SDK已安装")
                realStart(activity, miniApp, fullPath)
            } else {
                LogUtils.d(TAG, "wgt文件需要重新下载或重新释放: isAppExists=$isAppExists")
                downloadWgt(
                    activity, miniApp, fullPath

                )
            }
        }
    }

    /**
     * 下载 wgt 文件
     */
    private fun downloadWgt(
        activity: Activity,
        miniApp: ResMiniAppItem,
        savePath: String,
    ) {
        // A missing download URL ends the flow silently, with no toast.
        val url = miniApp.url ?: return
        val path = savePath // wgt 文件完整路径

        // 删除已存在的旧文件
        val f = File(path)
        // The old file is deleted first so the download writes a complete new file instead of
        // adding to a stale one.
        if (f.exists()) f.delete()

        val dialog = MiniAppDownloadDialog(
            activity, miniApp.name ?: "小程序", miniApp.icon
        )
        dialog.show()

        // The listener methods may run off the UI thread, so each one switches with runOnUiThread
        // before touching the dialog.
        FileDownloader.getImpl().create(url).setPath(path).setListener(object : FileDownloadSampleListener() {
            override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                // Gives a whole percentage, for example 512 of 2048 bytes is 25; an unknown or
                // zero total shows 0.
                val progress = if (totalBytes > 0) (soFarBytes.toFloat() / totalBytes * 100).toInt() else 0
                activity.runOnUiThread {
                    dialog.updateProgress(progress)
                }
            }

            override fun completed(task: BaseDownloadTask?) {
                // The download version is saved only after success, so an interrupted download
                // fails the version check next time.
                activity.runOnUiThread {
                    dialog.dismiss()
                    // 下载成功后，记录最新版本信息
                    CacheUtil.save("mini_app_version_${miniApp.appId}_${miniApp.wgtName}", miniApp.miniAppVersion)
                    realStart(activity, miniApp, path)
                }
            }

            // A failed download is not retried; the user must start again.
            override fun error(task: BaseDownloadTask?, e: Throwable?) {
                activity.runOnUiThread {
                    dialog.dismiss()
                    Toaster.show("下载失败")
                    LogUtils.e(TAG, "Download error", e)
                }
            }
        }).start()
    }

    /**
     * 执行小程序启动逻辑
     */
    private fun realStart(
        activity: Activity,
        miniApp: ResMiniAppItem,
        wgtPath: String,
        releaseRetry: Int = 0,
    ) {
        // A missing wgt name ends the start silently, as in checkAndDownload.
        val wgtName = miniApp.wgtName ?: return
        LogUtils.d(TAG, "准备启动小程序:${miniApp.appId} $wgtName, 资源路径: $wgtPath")

        val progressDialog = MiniAppDownloadDialog(
            activity, miniApp.name ?: "小程序", miniApp.icon
        )
        progressDialog.show()
        progressDialog.updateTitle("准备中")

        // The SDK reports release results through this callback and releaseWgt reports its own
        // failures here with code 0; each result is posted to the main thread and only code 1
        // counts as success.
        val releaseCb = IUniMPReleaseCallBack { code, msg ->
            mainHandler.post {
                // Success saves the installed version that the check below compares, so the next
                // launch with the same version skips the release.
                if (code == 1) {
                    progressDialog.dismiss()
                    LogUtils.d(TAG, "小程序资源释放成功:${miniApp.appId} $wgtName")
                    CacheUtil.save("mini_app_installed_version_${miniApp.appId}_$wgtName", miniApp.miniAppVersion)
                    openUniMPInternal(activity, miniApp)
                    return@post
                }
                LogUtils.e(TAG, "小程序资源释放失败: code=$code, msg=$msg, retry=$releaseRetry")
                // MAX_RELEASE_RETRY of 2 allows three release attempts in all; before each retry
                // the state is reset so ensureSdkReady checks the SDK again.
                if (releaseRetry < MAX_RELEASE_RETRY) {
                    // 复位就绪状态，延迟后重新确认 SDK 就绪再释放
                    sdkInitState = SdkInitState.IDLE
                    // The retry passes the current dialog so that it is dismissed before realStart
                    // shows a new one.
                    mainHandler.postDelayed({
                        realStartInternalRelease(activity, miniApp, wgtPath, progressDialog, releaseRetry + 1)
                    }, 1200)
                } else {
                    progressDialog.dismiss()
                    Toaster.show("小程序启动失败，请稍后重试")
                }
            }
        }

        // Exceptions from the version lookup or the SDK existence check end the start with a toast
        // and no retry.
        try {
            val cachedInstalledVersion = CacheUtil.get("mini_app_installed_version_${miniApp.appId}_$wgtName", String::class.java)
            val isAppExists = DCUniMPSDK.getInstance().isExistsApp(wgtName)
            LogUtils.d(
                TAG,
                "检查资源状态: appId=${miniApp.appId}_$wgtName, 是否存在=$isAppExists, 已安装版本=$cachedInstalledVersion, 目标版本=${miniApp.miniAppVersion}"
            )

            // Only an installed app whose cached installed version matches the target version is
            // opened straight away; anything else is released again from the wgt file.
            if (isAppExists && cachedInstalledVersion == miniApp.miniAppVersion) {
                LogUtils.d(TAG, "资源已存在且版本一致，直接打开")
                progressDialog.dismiss()
                openUniMPInternal(activity, miniApp)
            } else {
                // The release is started after a 500 ms delay; the dialog stays visible until the
                // callback runs.
                mainHandler.postDelayed({
                    LogUtils.d(TAG, "开始释放 WGT 资源...")
                    releaseWgt(
                        wgtName = wgtName,
                        wgtPath = wgtPath,
                        releaseCb,
                    )
                }, 500)
            }
        } catch (e: Exception) {
            progressDialog.dismiss()
            LogUtils.e(TAG, "realStart 运行异常", e)
            Toaster.show("打开小程序失败")
        }
    }

    /**
     * Runs a release retry only after the SDK is confirmed ready again; if it is not ready, the
     * retry chain ends with a toast.
     */
    private fun realStartInternalRelease(
        activity: Activity,
        miniApp: ResMiniAppItem,
        wgtPath: String,
        progressDialog: MiniAppDownloadDialog,
        releaseRetry: Int,
    ) {
        ensureSdkReady(activity) { ok ->
            runCatching { progressDialog.dismiss() }
            if (ok) {
                realStart(activity, miniApp, wgtPath, releaseRetry)
            } else {
                Toaster.show("小程序服务启动失败，请稍后重试")
            }
        }
    }

    /**
     * A synchronous failure is turned into a callback with code 0, so it follows the same retry
     * path as an SDK-reported failure.
     */
    private fun releaseWgt(
        wgtName: String, wgtPath: String, callback: IUniMPReleaseCallBack
    ) {
        try {
            val releaseConfig = UniMPReleaseConfiguration()
            releaseConfig.wgtPath = wgtPath
            DCUniMPSDK.getInstance().releaseWgtToRunPath(wgtName, releaseConfig, callback)
        } catch (e: Exception) {
            LogUtils.e(TAG, "releaseWgtToRunPath 调用异常", e)
            callback.onCallBack(0, e.message)
        }
    }

    /**
     * Builds the launch parameters from the mini app's own params plus user, app and device
     * fields, then opens the mini app from its wgt name.
     */
    private fun openUniMPInternal(activity: Activity, miniApp: ResMiniAppItem) {
        try {
            val path = miniApp.path
            // Invalid JSON in params throws here and ends in the catch block, which also resets
            // the SDK state.
            val paramsJson = if (!miniApp.params.isNullOrEmpty()) {
                JSONObject(miniApp.params)
            } else JSONObject()
            val user = CacheUtil.getUser()
            // Without a logged-in user, the user id, token and phone fields are sent as empty
            // strings.
            val userId: Any = user?.uid ?: ""
            val token = user?.token ?: ""

            // The cd-prefixed keys are added after parsing, so they overwrite any keys of the same
            // name that came from the server params.
            paramsJson.put("cdToken", token)
            paramsJson.put("cdPhoneNum", user?.phoneNum ?: "")
            paramsJson.put("cdUserId", userId)
            paramsJson.put("cdAppId", "androidHFCD2026")
            paramsJson.put("cdAppVersion", BuildConfig.VERSION_NAME)
            paramsJson.put("cdPackageName", "cn.garvevel.charger")
            paramsJson.put("cdClientChannel", 1)
            paramsJson.put("cdTerminalType", 40)
            paramsJson.put("cdX-Device-ID", CacheUtil.getUUID())
            paramsJson.put("cdTenantId", CacheUtil.getAppInfo()?.tenantId?.toString() ?: "")
            paramsJson.put("cdProductSource", "10004")
            paramsJson.put("cdOs", "Android")

            val configuration = UniMPOpenConfiguration()
            configuration.path = path
            // The same JSON object serves as both extra data and arguments, so later changes to it
            // affect both.
            configuration.extraData = paramsJson
            configuration.arguments = paramsJson

            // Only one mini app is tracked, so a running one is closed before the next is opened.
            iUniMP?.let {
                if (it.isRunning) it.closeUniMP()
            }

            iUniMP = DCUniMPSDK.getInstance().openUniMP(
                activity, miniApp.wgtName, configuration
            )
            LogUtils.d(TAG, "Open MiniApp: path=$path")

        } catch (e: Exception) {
            // Resetting to IDLE makes the next ensureSdkReady go through initSdk rather than the
            // fast path.
            LogUtils.e(TAG, "openUniMPInternal failed", e)
            // 打开异常时复位 SDK 就绪状态，之后重试会重新走 initialize
            sdkInitState = SdkInitState.IDLE
            Toaster.show("小程序启动失败，请稍后重试")
        }
    }

    /** 发送消息到小程序 */
    fun sendMessageToMiniApp(event: String, data: Any) {
        // Does nothing when no mini app has been opened.
        iUniMP?.sendUniMPEvent(event, data)
    }


    /**
     * 处理来自小程序的消息
     */
    private fun handleMessageFromMiniApp(
        appId: String?, event: String?, data: Any?, callback: DCUniMPJSCallback?
    ) {
        mDcUniMPJSCallback = callback
        // Only "unimp-event" messages whose data parsed as a fastjson JSONObject are handled;
        // other events and unknown actions are ignored.
        if (event == "unimp-event") {
            if (data is com.alibaba.fastjson.JSONObject) {
                when (data.getString("action")) {
                    "Pay" -> {
                        PayUtils.upPay(
                            ActivityUtils.getTopActivity(),
                            AppUtils.getJsonBean(data.getString("data"), ResAllPay::class.java)
                        )
                        return
                    }

                    "Log" -> {
                        data.getString("data").logi()
                        return
                    }

                    "OpenURL" -> {
                        val url = AppUtils.appendParamsToUrl(
                            data.getString("url"), mapOf("uniOri" to "true")
                        )
                        AppUtils.openSchemeOperation(url)
                        return
                    }

                    "CloseMiniApp" -> {
                        // Closes the mini app but keeps the iUniMP reference, so the lifecycle
                        // observer's isRunning check then skips it.
                        iUniMP?.closeUniMP()
                    }

                    "Toast" -> {
                        data.getString("data").tl()
                        return
                    }

                    "Permission" -> {
                        // Answers with the string "true" or "false" depending on whether the named
                        // permission is already granted; no permission is requested.
                        callback?.invoke(
                            EasyPermissions.hasPermissions(
                                App.getInstance(), data.getString("data")
                            ).toString()
                        )
                    }

                    "getAppInfo" -> {
                        // Replies with the host app's version name only.
                        JSONObject().apply {
                            put("version", BuildConfig.VERSION_NAME)
                        }.let {
                            callback?.invoke(it)
                        }
                    }

                    "FetchMapApps" -> {
                        // Checks three map app packages and adds a label for each one that is
                        // installed; the callback always gets an array, which is empty if none are
                        // installed.
                        JSONArray().also { appsList ->
                            // 检查地图 App 是否安装
                            if (MapUtils.isAppInstalled(App.getInstance(), "com.tencent.map")) {
                                appsList.put("QQ")
                            }
                            if (MapUtils.isAppInstalled(App.getInstance(), "com.autonavi.minimap")) {
                                appsList.put("AMAP")
                            }
                            if (MapUtils.isAppInstalled(App.getInstance(), "com.baidu.BaiduMap")) {
                                appsList.put("BAIDU")
                            }
                            callback?.invoke(appsList)
                        }
                    }

                    "FindStationByPoi" -> handleFindStationByPoi(
                        AppUtils.getJsonBean(
                            data.getString("data"), SearchStationActivity.SearchPoi::class.java
                        )
                    )

                }
            }
        }
    }

    /**
     * 小程序调用 FindStationByPoi -> 跳转原生找站页面
     */
    private fun handleFindStationByPoi(data: SearchStationActivity.SearchPoi?) {
        // A payload that parsed to null is logged and ignored, with no reply to the mini app.
        if (data == null) {
            "FindStationByPoi 参数缺失，忽略".logw()
            return
        }
        // Passes the POI to the find-station page under the key "searchResult".
        TheRouter.build("garvevel://page/findStation").withSerializable("searchResult", data).navigation()
    }

    /**
     * 向小程序发送事件，data 为空时发送空字符串
     */
    @JvmStatic
    fun sendMsg(msg: String, data: String?) {
        // Lets callers send to the current mini app by name; it does nothing if none has been
        // opened.
        iUniMP?.sendUniMPEvent(msg, data ?: "")
    }

    /**
     * The Hilt entry point lets this Kotlin object, which Hilt does not construct, fetch the
     * singleton repository.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface MiniAppEntryPoint {
        val appRepository: AppRepository
    }

    /**
     * Resolved on first access, which happens inside handleMiniApp, so the application and its
     * Hilt component must already be set up.
     */
    private val appRepository: AppRepository by lazy {
        EntryPointAccessors.fromApplication(
            App.getInstance(), MiniAppEntryPoint::class.java
        ).appRepository
    }
}
