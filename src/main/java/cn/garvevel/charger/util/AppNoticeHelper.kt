/*
 * Shows startup notices using the app repository, which it fetches from the Hilt singleton graph
 * through an entry point. checkAppUpdate compares the server's version code with the build's and
 * offers a dialog. Confirming that dialog starts a download on the IO dispatcher, then installs
 * the saved APK on the main thread. showProtocolNotice caches the fetched protocol, then asks for
 * consent only while the cache says privacy is not yet agreed. Each call launches its own
 * coroutine in a new scope that nothing cancels, so the work can outlive the caller.
 */
package cn.garvevel.charger.util

import android.content.Context
import cn.garvevel.charger.BuildConfig
import cn.garvevel.charger.app.AGREE_PRIVACY_CACHE
import cn.garvevel.charger.app.base.parse
import cn.garvevel.charger.data.model.ResNewVersionInfo
import cn.garvevel.charger.data.model.ResProtocol
import cn.garvevel.charger.data.repository.AppRepository
import cn.garvevel.charger.util.view.ConfirmDialog
import cn.garvevel.frame.ext.util.logw
import cn.garvevel.frame.ext.view.tl
import com.therouter.TheRouter
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AppNoticeHelper {
    /**
     * Sent as the terminal type in the version query.
     */
    private const val TERMINAL_TYPE_ANDROID = 1
    private const val TAG = "AppNoticeHelper"

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface AppNoticeEntryPoint {
        fun appRepository(): AppRepository
    }

    /**
     * Looks up through the application context, so any Context can be passed in.
     */
    private fun repo(context: Context): AppRepository {
        val appContext = context.applicationContext
        val entryPoint = EntryPointAccessors.fromApplication(appContext, AppNoticeEntryPoint::class.java)
        return entryPoint.appRepository()
    }

    /**
     * 检查 App 版本更新
     */
    fun checkAppUpdate(context: Context) {
        // The repository is resolved on the caller's thread, before the coroutine starts.
        val repo = repo(context)
        CoroutineScope(Dispatchers.Main).launch {
            // Any network or parse exception ends in a failure toast and no dialog.
            val result = runCatching {
                // 当前应用版本号
                repo.getOpenVersionInfo(TERMINAL_TYPE_ANDROID, BuildConfig.VERSION_CODE)
                    .parse<ResNewVersionInfo>(false)
            }.getOrElse { throwable ->
                logw("检查更新失败：${throwable.message}", TAG)
                "检查更新失败".tl()
                return@launch
            }

            // A missing or non-numeric code becomes 0, which never counts as newer. For example,
            // server "105" against build 104 shows the dialog, while "abc" shows the up-to-date
            // toast.
            val remoteCode = result?.code?.toIntOrNull() ?: 0
            if (result == null || remoteCode <= BuildConfig.VERSION_CODE) {
                "当前已是最新版本".tl()
                return@launch
            }

            // When updateType is 1, the dialog gets a null onCancel. Otherwise, cancelling records
            // the ignore time through CacheUtil.
            val forceUpdate = result.updateType == 1
            val title = "发现新版本 ${result.name.orEmpty()}"
            val message = result.description
                ?.takeIf { it.isNotBlank() }
                ?: "新版本已发布，建议立即更新体验"
            val cancel = if (!forceUpdate) {
                {
                    CacheUtil.setUpdateIgnoreTime()
                }
            } else {
                null
            }
            ConfirmDialog(
                title = title,
                notice = message,
                onConfirmText = "立即更新",
                onCancel = cancel,
                onConfirm = { downloadAndInstallApk(context, result.url) }
            ).show()
        }
    }

    /**
     * 展示 App 协议提示弹窗
     */
    fun showProtocolNotice(context: Context) {
        val repo = repo(context)
        CoroutineScope(Dispatchers.Main).launch {
            val protocol = runCatching {
                repo.getAppProtocol()
                    .parse<ResProtocol>(false)
            }.getOrElse { throwable ->
                logw("拉取协议配置失败：${throwable.message}", TAG)
                null
            }
            // The protocol is cached before the consent check. If the fetch fails, the check
            // relies on whatever was cached earlier.
            protocol?.let { CacheUtil.setLatestPrivacy(it) }

            if (!CacheUtil.isPrivacyAgreed()) {
                val protocolTip =
                    ConfirmDialog(
                        title = "协议更新提醒",
                        notice = "平台服务规则及相关协议已更新，请阅读并同意最新的《用户协议》与《隐私政策》后继续使用。",
                        onConfirmText = "同意",
                        onCancel = {
                            CacheUtil.getPrivacyAgreed()?.privacyProtocol
                                ?.let { url ->
                                    if (url.isNotBlank()) {
                                        AppUtils.openBrowserUrl(url)
                                    }
                                }
                        },
                        onConfirm = {
                            CacheUtil.setPrivacyAgreed()
                            TheRouter.runTask(AGREE_PRIVACY_CACHE)
                        }
                    )
                protocolTip.show()
            }
        }
    }

    private fun downloadAndInstallApk(context: Context, url: String?) {
        if (url.isNullOrBlank()) {
            "下载地址为空".tl()
            return
        }
        // The application context is captured so the download, which can outlive the dialog, holds
        // no reference to the passed-in context.
        val appContext = context.applicationContext
        "开始后台下载新版本…".tl()
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                val repo = repo(appContext)
                val body = repo.downloadApk(url)
                // The saved file, or null, becomes the runCatching result handed to onSuccess.
                FileUtils.saveApk(appContext, body, "update.apk") { progress ->
                }
            }.onSuccess { apkFile ->
                withContext(Dispatchers.Main) {
                    if (apkFile != null) {
                        FileUtils.installApk(appContext, apkFile)
                    } else {
                        "下载失败，请稍后重试".tl()
                    }
                }
            }.onFailure { throwable ->
                logw("APK 下载失败：${throwable.message}", TAG)
                withContext(Dispatchers.Main) {
                    "下载失败，请稍后重试".tl()
                }
            }
        }
    }
}
