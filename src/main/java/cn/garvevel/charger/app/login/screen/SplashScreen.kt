/*
 * Drives the launch screen. A stateful wrapper reads app config, new-version info, download
 * progress and a downloading flag from a LoginViewModel and hands them, with remembered callbacks,
 * to a stateless content composable. The content requests config once, then waits for it before
 * either showing the privacy dialog or, after a one-second pause, checking for an update. The
 * privacy answers, the update check and a cancelled update dialog can each call onTimeout, and a
 * shared hasTimedOut flag limits that to one call. In preview mode all requests are skipped and
 * the privacy dialog opens at once.
 */
package cn.garvevel.charger.app.login.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import cn.garvevel.charger.BuildConfig
import cn.garvevel.charger.R
import cn.garvevel.charger.app.login.LoginViewModel
import cn.garvevel.charger.app.ui.components.PrivacyDialog
import cn.garvevel.charger.app.ui.components.UpdateDialog
import cn.garvevel.charger.constant.Constants
import cn.garvevel.charger.data.model.ResAppConfigInfo
import cn.garvevel.charger.data.model.ResNewVersionInfo
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.CacheUtil
import cn.garvevel.frame.base.observeSafeAsState
import cn.garvevel.frame.base.requireViewModel
import cn.garvevel.frame.theme.VoraTheme
import com.therouter.TheRouter
import kotlinx.coroutines.delay

@Composable
fun SplashScreen(onTimeout: () -> Unit, model: LoginViewModel? = requireViewModel()) {
    // 处理采集
    val appConfigInfo by model?.appFlow.observeSafeAsState(null)
    // Until the view model emits, the content renders these defaults: null info, 0f progress and
    // not downloading.
    val versionInfo by model?.versionInfo.observeSafeAsState(null)
    val progress by model?.downloadProgress.observeSafeAsState(0f)
    val downloading by model?.isDownloading.observeSafeAsState(false)

    // Keying remember on model keeps the same lambda instances across recompositions until the
    // model changes; with a null model each call does nothing.
    val onGetAppConfigInfo: () -> Unit = remember(model) { { model?.getAppConfigInfo() } }
    val onDownloadApk: (String) -> Unit = remember(model) { { url: String -> model?.downloadAndInstallApk(url) } }

    SplashScreenContent(
        appConfigInfo = appConfigInfo,
        versionInfo = versionInfo,
        progress = progress,
        isDownloading = downloading,
        onGetAppConfigInfo = onGetAppConfigInfo,
        onDownloadApk = onDownloadApk,
        onTimeout = onTimeout
    )
}

@Composable
fun SplashScreenContent(
    appConfigInfo: ResAppConfigInfo?,
    versionInfo: ResNewVersionInfo?,
    progress: Float,
    isDownloading: Boolean,
    onGetAppConfigInfo: () -> Unit,
    onDownloadApk: (String) -> Unit,
    onTimeout: () -> Unit
) {
    // 获取app配置信息
    // 设置启动页面
    // 更新APP

    val isPreview = Constants.IS_PREVIEW

    // 隐私协议弹框
    val showPrivacyDialog = remember { mutableStateOf(isPreview) }
    // 升级弹框
    val showUpdateDialog = remember { mutableStateOf(false) }
    // Whichever path first calls onTimeout sets this, and every later path checks it, so leaving
    // the splash is requested once even if the effect reruns or the dialog is cancelled
    // afterwards.
    val hasTimedOut = remember { mutableStateOf(false) }

    // Keyed on Unit, so config is requested once per entry into composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        if (isPreview) {
            return@LaunchedEffect
        }
        // 获取APP配置信息
        onGetAppConfigInfo.invoke()
    }

    // Restarts whenever config or version info changes; until config is non-null it returns early,
    // so the privacy and update steps wait for the first config result.
    LaunchedEffect(appConfigInfo, versionInfo) {
        if (isPreview) {
            return@LaunchedEffect
        }
        if (appConfigInfo == null) {
            return@LaunchedEffect
        }

        if (CacheUtil.isPrivacyAgreed().not()) {
            showPrivacyDialog.value = true
        } else {
            TheRouter.runTask("AgreePrivacyCache")
            // Holds the splash for one second; if either key changes meanwhile, this coroutine is
            // cancelled and the effect starts over.
            delay(1000)
            checkUpdate(onTimeout, showUpdateDialog, hasTimedOut, versionInfo)
        }
    }

    // --- UI 内容 ---
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        Image(
            painter = painterResource(id = R.drawable.bg_splash),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )

        // 隐私协议弹框
        if (showPrivacyDialog.value) {
            // Both answers close the dialog and continue to the update check; only agreeing is
            // stored, so the next launch takes the cached branch of the effect above.
            PrivacyDialog(
                onAgree = {
                    showPrivacyDialog.value = false
                    if (isPreview) {
                        // In preview, agreeing only closes the dialog, with no cache write, router
                        // task or update check.
                        return@PrivacyDialog
                    }
                    // 同意协议，缓存标签
                    CacheUtil.setPrivacyAgreed()
                    TheRouter.runTask("AgreePrivacyCache")
                    checkUpdate(onTimeout, showUpdateDialog, hasTimedOut, versionInfo)
                },
                onDisagree = {
                    // 拒绝协议
                    showPrivacyDialog.value = false
                    TheRouter.runTask("DisPrivacyCache")
                    checkUpdate(onTimeout, showUpdateDialog, hasTimedOut, versionInfo)
                },
                onShowUserAgreement = { AppUtils.openBrowserUrl(CacheUtil.getPrivacyAgreed()?.userProtocol) },
                onShowPrivacyPolicy = { AppUtils.openBrowserUrl(CacheUtil.getPrivacyAgreed()?.privacyProtocol) })
        }

        // 版本更新弹框
        if (showUpdateDialog.value && versionInfo != null) {
            val name = versionInfo.name.orEmpty()
            val description = versionInfo.description.orEmpty()
            // An updateType of 1 is treated as forced here, in onCancel and in checkUpdate.
            val isForceUpdate = versionInfo.updateType == 1

            UpdateDialog(
                versionName = name,
                updateDescription = description,
                progress = progress,
                isDownloading = isDownloading,
                isForceUpdate = isForceUpdate,
                onConfirm = { onDownloadApk.invoke(versionInfo.url.orEmpty()) },
                onCancel = {
                    showUpdateDialog.value = false
                    if (versionInfo.updateType != 1) {
                        // Only optional updates record an ignore time, which checkUpdate reads
                        // through isUpdateIgnored to skip the dialog later.
                        CacheUtil.setUpdateIgnoreTime()
                    }
                    if (!hasTimedOut.value) {
                        hasTimedOut.value = true
                        onTimeout()
                    }
                }
            )
        }
    }
}

/**
 * Chooses between showing the update dialog and leaving the splash, using versionInfo as it was
 * when the caller ran.
 */
private fun checkUpdate(
    onTimeout: () -> Unit,
    showUpdateDialog: MutableState<Boolean>,
    hasTimedOut: MutableState<Boolean>,
    versionInfo: ResNewVersionInfo?
) {
    // A missing or non-numeric code becomes 0, so it never counts as an update and the splash
    // moves straight on. Only codes above the app's own can show the dialog.
    val versionCode = versionInfo?.code?.toIntOrNull() ?: 0
    // Example: code "105" against VERSION_CODE 100 with updateType 2 shows the dialog unless the
    // update is ignored, in which case the splash ends directly.
    if (versionCode > BuildConfig.VERSION_CODE) {
        // 有更新, 强制更新或者当前不在忽略更新限制之内
        if (versionInfo?.updateType == 1 || !CacheUtil.isUpdateIgnored()) {
            showUpdateDialog.value = true
            // Returning without onTimeout keeps the splash up; from here only cancelling the
            // dialog ends it.
            return
        }
        // 已忽略更新, 直接通知过启动页
        if (!hasTimedOut.value) {
            hasTimedOut.value = true
            onTimeout()
            return
        }
    }

    // Reached when there is no newer version, or when an ignored update finds the splash already
    // ended.
    if (!hasTimedOut.value) {
        hasTimedOut.value = true
        onTimeout()
    }
}

@Preview
@Composable
fun SplashScreenPreview() { VoraTheme { SplashScreen(onTimeout = {}) } }
