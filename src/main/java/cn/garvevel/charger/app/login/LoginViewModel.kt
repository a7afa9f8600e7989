/*
 * Backs the login, password-reset, startup-config, splash-ad and APK-update screens, exposing
 * every result as LiveData for the UI to observe. The SMS, one-tap and password logins all go
 * through handleLoginResult. It caches the user once from the login response, calls isExist, then
 * caches the user again with profile details, binds push and sets loginSuccess. getAppConfigInfo
 * refreshes the token when logged in, then loads configs, version info and the splash ad.
 * downloadAndInstallApk uses isDownloading so only one download runs at a time.
 */
package cn.garvevel.charger.app.login

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.garvevel.charger.BuildConfig
import cn.garvevel.charger.app.base.BaseAppViewModel
import cn.garvevel.charger.app.base.parse
import cn.garvevel.charger.data.model.BaseCodeResponse
import cn.garvevel.charger.data.model.ReqUpdatePassword
import cn.garvevel.charger.data.model.ResAppConfigInfo
import cn.garvevel.charger.data.model.ResData.ResChannelAd
import cn.garvevel.charger.data.model.ResIsExist
import cn.garvevel.charger.data.model.ResMyInfo
import cn.garvevel.charger.data.model.ResNewVersionInfo
import cn.garvevel.charger.data.model.ResUnifiedLogin
import cn.garvevel.charger.data.model.ResponseBody
import cn.garvevel.charger.data.model.isSuccess
import cn.garvevel.charger.data.repository.AppRepository
import cn.garvevel.charger.data.repository.LoginRepository
import cn.garvevel.charger.push.PushManager
import cn.garvevel.charger.util.CacheUtil
import cn.garvevel.charger.util.FileUtils
import cn.garvevel.charger.util.UmengLoginHelper
import cn.garvevel.frame.ext.view.tl
import com.flyjingfish.android_aop_annotation.aop_anno.AopKeep
import com.flyjingfish.android_aop_core.annotations.Delay
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val loginRepository: LoginRepository,
    private val appRepository: AppRepository,
    application: Application
) : BaseAppViewModel(application) {

    companion object {
        /**
         * The adPosition value that fetchSplashAd matches in the channel ad list.
         */
        private const val SPLASH_AD_POSITION = 1
    }

    // 登录模式状态
    var loginMode by mutableIntStateOf(8)

    /**
     * Renamed for the JVM because the property's generated setter already has the signature
     * setLoginMode(int), which would clash.
     */
    @JvmName("changeLoginMode")
    fun setLoginMode(mode: Int) {
        loginMode = mode
    }

    val loginFlow = MutableLiveData<ResUnifiedLogin?>(null)
    val appFlow = MutableLiveData<ResAppConfigInfo?>(null)
    val versionInfo = MutableLiveData<ResNewVersionInfo?>(null)
    /**
     * Filled from the saveApk progress callback, converted to Float.
     */
    val downloadProgress = MutableLiveData(0f)
    val isDownloading = MutableLiveData(false)
    /**
     * Posted null when no ad matches or the ad request throws.
     */
    val splashAd = MutableLiveData<ResChannelAd?>(null)

    /**
     * Only sendForgotPasswordCode sets this to true; nothing in this class resets it.
     */
    val smsCodeSent = MutableLiveData(false)
    val loginSuccess = MutableLiveData(false)
    val resetPasswordSuccess = MutableLiveData(false)

    /**
     * Unlike sendForgotPasswordCode, this does not check that the user exists and leaves
     * smsCodeSent untouched.
     */
    fun sendSmsCode(phoneNum: String) {
        launch {
            val res = loginRepository.sendSmsCode(phoneNum)
            if (res.isSuccess()) {
                "验证码已发送".tl()
            } else {
                (res.msg ?: "发送失败").tl()
            }
        }
    }

    fun sendForgotPasswordCode(phoneNum: String) {
        launch {
            val existRes = loginRepository.isUserExist(phoneNum)
            if (!existRes.isSuccess()) {
                (existRes.msg ?: "查询失败").tl()
                return@launch
            }
            // A null data or null is_exist is treated as not registered, so no code is sent.
            if (existRes.data?.is_exist != true) {
                "用户未注册".tl()
                return@launch
            }
            // Passes 4 as the second argument, which sendSmsCode does not pass.
            val res = loginRepository.sendSmsCode(phoneNum, 4)
            if (res.isSuccess()) {
                smsCodeSent.value = true
                "验证码已发送".tl()
            } else {
                (res.msg ?: "发送失败").tl()
            }
        }
    }

    fun resetPassword(body: ReqUpdatePassword) {
        launch {
            val res = loginRepository.resetPassword(body)
            if (res.isSuccess()) {
                "密码重置成功".tl()
                resetPasswordSuccess.value = true
            } else {
                (res.msg ?: "重置失败").tl()
            }
        }
    }

    fun loginBySmsCode(phoneNum: String, smsCode: String) {
        launch {
            // 调用短信验证码登录接口
            val loginResponse = loginRepository.loginBySmsCode(phoneNum, smsCode)

            handleLoginResult(loginResponse, phoneNum)
        }
    }

    fun loginByUMVerify(verifyId: String, verifyToken: String) {
        // The error handler also calls recycler, so the helper is released on failure as well as
        // after a normal finish.
        launch(error = {
            commonError(it)
            UmengLoginHelper.getInstance().recycler()
        }) {
            // 调用一键登录接口
            val loginResponse = loginRepository.loginByUMVerify(verifyId, verifyToken)

            // Falls back to an empty string when the response carries no phone number; that value
            // is then passed to getUserInfo.
            val phoneNum = loginResponse.data?.phoneNum ?: ""
            
            handleLoginResult(loginResponse, phoneNum)
            
            UmengLoginHelper.getInstance().recycler()
        }
    }

    fun loginByPassword(phoneNum: String, password: String) {
        launch {
            // 调用密码登录接口
            val loginResponse = loginRepository.loginByPassword(phoneNum, password)
            
            handleLoginResult(loginResponse, phoneNum)
        }
    }

    /**
     * If parse yields null, this returns before anything is cached. The first setUser stores the
     * token before isExist and getUserInfo run.
     */
    private suspend fun handleLoginResult(loginResult: BaseCodeResponse<ResUnifiedLogin>, phoneNum: String) {
        val login = loginResult.parse(throwError = true) ?: return

        CacheUtil.setUser(
            ResponseBody.ResLogin(
                expires = login.expiresTime,
                name = login.nickname,
                phoneNum = login.phoneNum,
                token = login.accessToken,
                uid = login.userId
            )
        )

        // 延迟500毫秒，保存登录信息
        delay(500)

        //判断用户是否设置了密码
        loginRepository.isExist()

        delay(500)

        // 获取并缓存用户信息
        val res = loginRepository.getUserInfo(phoneNum)
        // throwError is false here, so a failed profile request falls back to the login response
        // fields.
        val resMyInfo = res.parse(throwError = false)

        val userPhone = resMyInfo?.phoneNum ?: login.phoneNum ?: ""
        val userId = resMyInfo?.id ?: login.userId
        val avatarUrl = resMyInfo?.avatarUrl
        // A blank nickname is skipped. For example, nickname "" and realName "Li" gives "Li"; if
        // both are null, login.nickname is used, then "".
        val realName = resMyInfo?.nickname.takeIf { !it.isNullOrBlank() } ?: resMyInfo?.realName ?: login.nickname ?: ""
        CacheUtil.setUser(
            ResponseBody.ResLogin(
                expires = login.expiresTime,
                name = realName,
                phoneNum = userPhone,
                token = login.accessToken,
                uid = userId,
                avatarUrl = avatarUrl
            )
        )

        // 绑定推送
        PushManager.bindAccount()

        // 通知登录成功
        loginSuccess.value = true
        "登录成功".tl()
    }

    @Delay(delay = 0L, isOnMainThread = false)
    @AopKeep
    fun getAppConfigInfo() {
        // Runs without the loading indicator, and its values are set with postValue.
        launch(showLoading = false) {
            if(CacheUtil.isLogin()){
                // Passes commonError as the catchFunc for the refresh result.
                loginRepository.refreshToken().parse(catchFunc = { commonError(it) })
            }
            val appConfigInfo = appRepository.fetchAndCacheAppConfigs()

            // 获取版本更新信息
            val versionInfoRes = appRepository.getOpenVersionInfo(40, BuildConfig.VERSION_CODE)
            val versionInfoResponse = versionInfoRes.parse(throwError = false)

            // 获取广告
            fetchSplashAd()

            // These are posted after fetchSplashAd, so splashAd is posted before versionInfo and
            // appFlow.
            versionInfo.postValue(versionInfoResponse)
            appFlow.postValue(appConfigInfo)
        }
    }

    private suspend fun fetchSplashAd() {
        var splashAdResult: ResChannelAd? = null
        // Exceptions are caught so a failed ad request does not stop getAppConfigInfo from posting
        // version and config data.
        try {
            val adResponse = appRepository.getChannelAd()
            val adList = adResponse.parse(throwError = false)
            // Picks the first ad whose adPosition equals SPLASH_AD_POSITION; an empty or null list
            // gives null.
            splashAdResult = adList?.firstOrNull { it.adPosition == SPLASH_AD_POSITION }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        splashAd.postValue(splashAdResult)
    }

    fun downloadAndInstallApk(url: String) {
        // This check-and-set reads and writes value directly, so callers must be on the main
        // thread for the guard against overlapping downloads to hold.
        if (isDownloading.value == true) return
        isDownloading.value = true

        // Runs on the IO dispatcher, so LiveData updates inside use postValue.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // 下载 APK
                val body = appRepository.downloadApk(url)

                // 保存到本地
                val file = FileUtils.saveApk(getApplication<Application>(), body, "update.apk") { progress ->
                    downloadProgress.postValue(progress.toFloat())
                }

                // The flag is cleared before installing, and installation is skipped when saveApk
                // returns null.
                isDownloading.postValue(false)

                // 安装 APK
                if (file != null) {
                    FileUtils.installApk(getApplication<Application>(), file)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure clears the flag, so the download can be started again.
                isDownloading.postValue(false)
            }
        }
    }
}
