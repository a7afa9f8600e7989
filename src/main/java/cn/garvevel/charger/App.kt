/*
 * Sets up the application process: onCreate runs a fixed sequence of one-time initializers and
 * then publishes the instance for the static accessor. These initializers cover the route index,
 * the map privacy flag, utility context, crash handler, logging, HTTP domains, key-value storage,
 * routing interceptors, the permission aspect and the downloader. The class is also Coil's
 * ImageLoaderFactory, so the shared image loader is built by newImageLoader with bounded memory
 * and disk caches. Two router interceptors shape navigation: logged-in users opening the scan-code
 * route without camera permission are held behind a dialog, and every route passes a login check
 * that may substitute another item. Permission-annotated methods are gated by a listener that
 * requests the permissions and reports the outcome to the aspect and to targets implementing
 * PermissionRejectListener.
 */
package cn.garvevel.charger

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import cn.garvevel.charger.app.TheRouterIndex
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.CacheUtil
import cn.garvevel.charger.util.interfaces.PermissionRejectListener
import cn.garvevel.charger.util.view.ConfirmDialog
import cn.garvevel.frame.base.BaseApplication
import cn.garvevel.frame.util.AppUtils as FrameAppUtils
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.amap.apis.utils.core.api.AMapUtilCoreApi
import com.blankj.utilcode.util.CrashUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.Utils
import com.flyjingfish.android_aop_annotation.ProceedJoinPoint
import com.flyjingfish.android_aop_core.annotations.Permission
import com.flyjingfish.android_aop_core.listeners.OnPermissionsInterceptListener
import com.flyjingfish.android_aop_core.listeners.OnRequestPermissionListener
import com.flyjingfish.android_aop_core.utils.AndroidAop
import com.king.logx.LogX
import com.king.logx.logger.FileLogger
import com.king.logx.logger.LogFormat
import com.king.logx.logger.config.FileLoggerConfig
import com.king.retrofit.retrofithelper.RetrofitHelper
import com.liulishuo.filedownloader.FileDownloader
import com.tencent.mmkv.MMKV
import com.therouter.TheRouter
import com.therouter.router.Navigator
import com.therouter.router.RouteItem
import com.therouter.router.addPathReplaceInterceptor
import com.therouter.router.addRouterReplaceInterceptor
import com.therouter.router.defaultNavigationCallback
import com.therouter.router.interceptor.NavigationCallback
import com.therouter.router.interceptor.PathReplaceInterceptor
import com.therouter.router.interceptor.RouterReplaceInterceptor
import dagger.hilt.android.HiltAndroidApp
import timber.log.Timber

/**
 * Hilt's application component is attached here, with BaseApplication given as the superclass of
 * the Hilt base class that App extends.
 */
@HiltAndroidApp(BaseApplication::class)
class App: Hilt_App(), ImageLoaderFactory {
    companion object {
        /**
         * Set only in onCreate and null until then, so getInstance is usable only after onCreate
         * has assigned it.
         */
        private var instance: App? = null

        /**
         * 获取单例
         */
        @JvmStatic
        fun getInstance(): App {
            return instance ?: run {
                // Calls made before onCreate fail with an exception instead of returning null.
                throw RuntimeException("App instance is not initialized")
            }
        }
    }

    override fun onCreate() {
        // The route index is registered before super.onCreate, so it is already in place while the
        // base class's onCreate runs.
        TheRouterIndex.register(this)
        super.onCreate()
        AMapUtilCoreApi.setCollectInfoEnable(false)
        // The instance is published only after super.onCreate returns, so code run from the base
        // class's onCreate cannot use getInstance.
        instance = this
        // Utils.init precedes the crash handler and the interceptors because CrashUtils and
        // PermissionUtils come from the same library that this call hands the application context
        // to.
        Utils.init(this)
        initCrashHandler()
        initLog()
        initRetrofit()
        initMMKV()
        initTheRouter()
        initAndroidAop()
        FileDownloader.setupOnApplicationOnCreate(this)
    }

    /**
     * 初始化崩溃处理机制
     */
    fun initCrashHandler() {
        CrashUtils.init()
    }

    /**
     * 初始化AndroidAop
     */
    private fun initAndroidAop() {
        // For a @Permission-annotated method, call.onCall(true) lets the original method proceed
        // and call.onCall(false) stops it.
        AndroidAop.setOnPermissionsInterceptListener(object :OnPermissionsInterceptListener{
            override fun requestPermission(
                joinPoint: ProceedJoinPoint,
                permission: Permission,
                call: OnRequestPermissionListener
            ) {
               // target is the object whose method was intercepted; it may be null, and onReject
               // is only called when it implements PermissionRejectListener.
               val target= joinPoint.target
                PermissionUtils.permission(*permission.value)
                    .callback(object :PermissionUtils.FullCallback{
                        override fun onGranted(granted: MutableList<String>) {
                            call.onCall(true)
                        }

                        override fun onDenied(
                            deniedForever: MutableList<String>,
                            denied: MutableList<String>
                        ) {
                            call.onCall(false)
                            target?.run {
                                if (target is PermissionRejectListener){
                                    // apply adds the plain denials into the deniedForever list
                                    // itself, so onReject receives one combined list. For example,
                                    // forever [CAMERA] plus denied [LOCATION] gives [CAMERA,
                                    // LOCATION].
                                    target.onReject(permission,deniedForever.apply { addAll(denied) })
                                }
                            }
                        }

                    }).request()
            }
        })
    }

    /**
     * 初始化日志
     */
    private fun initLog() {
        val config = FileLoggerConfig.Builder()
            .setLogToLogcat(true)
            .setLogFormat(LogFormat.PRETTY)
            .setShowThreadInfo(true)
            .setMethodCount(4)
            .build()
        // isLoggable ignores priority and tag: every message goes to logcat and file when
        // FrameAppUtils.isDev() is true, and none does otherwise.
        LogX.setLogger(object : FileLogger(applicationContext, config) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return FrameAppUtils.isDev()
            }
        })

        // The planted tree has an empty log method, so Timber calls are accepted but produce no
        // output.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            }
        })
    }


    /**
     * 初始化retrofit
     */
    private fun initRetrofit() {
        // putDomain registers a base URL under a key in the shared helper instance.
        RetrofitHelper.getInstance().run {
            putDomain("api", "https://api.charger.example/")
            putDomain("op", "https://oapi.charger.example/")
            putDomain("park", "http://park.charger.example:8080/")
            putDomain("tc", "https://tc.charger.example/")
            // On a machine without the real backend, the setting charger.server points every domain
            // and the default base URL at a server of that machine
            System.getProperty("charger.server")?.let { url ->
                listOf("api", "op", "park", "tc").forEach { putDomain(it, url) }
                setBaseUrl(url)
            }
        }
    }

    /**
     * 初始化MMKV
     */
    private fun initMMKV() {
        MMKV.initialize(this)
    }

    /**
     * 配置图片加载
     */
    override fun newImageLoader(): ImageLoader {
        // Coil calls this factory when it first needs its shared loader, so the cache sizes below
        // apply app-wide.
        return ImageLoader.Builder(this)
            .memoryCache {
                MemoryCache.Builder(this)
                    .maxSizePercent(0.25)  // 占用可用内存的 25%
                    .strongReferencesEnabled(true)
                    .weakReferencesEnabled(true)
                    .build()
            }
            .diskCache {
                DiskCache.Builder()
                    .directory(cacheDir.resolve("image_cache"))
                    .maxSizePercent(0.02)  // 占用磁盘空间的 2%
                    .build()
            }
            .respectCacheHeaders(false)
            .components {
                // The platform ImageDecoder exists from API 28. Below that, only GIF animation is
                // decoded, through GifDecoder.
                if (Build.VERSION.SDK_INT >= 28) {
                    add(ImageDecoderDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
            }
            .build()
    }


    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // This runs before onCreate, so TheRouter's debug flag is already off when the route index
        // is registered and the interceptors are added.
        TheRouter.isDebug = false
    }

    /**
     * router的初始化配置
     */
    private fun initTheRouter() {
        // Every path is returned unchanged; rewriting paths before lookup would happen here.
        addPathReplaceInterceptor(object : PathReplaceInterceptor() {
            override fun replace(path: String?): String? {
                // 运行时替换路径
                return path
            }

        })
        // 运行时路径替换配置
        addRouterReplaceInterceptor(object : RouterReplaceInterceptor() {
            override fun replace(routeItem: RouteItem?): RouteItem? {
                // Only a logged-in user opening the scan-code page without camera permission can
                // reach the dialog; every other route falls through to the login check.
                if (CacheUtil.isLogin() && "garvevel://page/scanCode" == routeItem?.path) {
                    if (!PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
                        // A missing uniOri extra, or exactly "false", shows the dialog. Any other
                        // value, such as "true", skips it, and the route continues without the
                        // permission.
                        if (("false" == routeItem.getExtras().getString("uniOri")) || routeItem.getExtras().getString("uniOri") == null) {
                            ConfirmDialog(notice = "扫码充电、卡券兑换均需要获取您的相机权限，请您确认是否授权。",
                                onCancel = {}) {
                                PermissionUtils.permission(Manifest.permission.CAMERA)
                                    .callback(object : PermissionUtils.FullCallback {
                                        override fun onGranted(granted: MutableList<String>) {
                                            // After a grant the same scheme is opened again, and
                                            // this interceptor then finds the permission granted
                                            // and lets the route through.
                                            AppUtils.openSchemeOperation("garvevel://page/scanCode")
                                        }

                                        override fun onDenied(
                                            deniedForever: MutableList<String>,
                                            denied: MutableList<String>
                                        ) {
                                        }
                                    }).request()
                            }.show()
                            // Returning null here drops the original navigation. Only the dialog's
                            // confirm-and-grant path reopens the page; cancelling or denying does
                            // nothing.
                            return null
                        }
                    }
                }
                // needLogin is true only when the extra is "true" in any letter case; "1", "yes"
                // or a missing extra give false. A non-null result from checkNeedLogin replaces
                // the route, otherwise the original item is kept.
                val item = AppUtils.checkNeedLogin(
                    needLogin = routeItem?.getExtras()?.getString("needLogin")?.toBoolean() == true,
                    routeItem = routeItem
                )
                return item ?: routeItem
            }
        }
        )

        // Each override only calls super, so navigation events keep TheRouter's default handling.
        defaultNavigationCallback(object : NavigationCallback() {
            override fun onFound(navigator: Navigator) {
                super.onFound(navigator)
            }

            override fun onLost(navigator: Navigator, requestCode: Int) {
                super.onLost(navigator, requestCode)
            }

            override fun onArrival(navigator: Navigator) {
                super.onArrival(navigator)
            }

            override fun onActivityCreated(
                navigator: Navigator,
                activity: Activity
            ) {
                super.onActivityCreated(navigator, activity)
            }
        })
    }
}
