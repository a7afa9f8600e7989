/*
 * Loads and edits the signed-in user's settings: profile, avatar, password and logout, exposing
 * the values as Compose state for the settings screen. refreshUserInfo fills the state from the
 * repositories using the phone number in CacheUtil's cached user, and keeps the fetched profile in
 * currentUserInfo. uploadAvatar and updateNickname patch that stored profile after success, so a
 * later nickname update resends the current avatar and other fields. The password flow expects
 * startCountdown to send an SMS code first, which updatePassword then submits with the new
 * password. Results and validation errors reach the UI through sendMessage.
 */
package cn.garvevel.charger.app.ui.setting

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import cn.garvevel.charger.app.base.BaseAppViewModel
import cn.garvevel.charger.app.login.LoginActivity
import cn.garvevel.charger.data.model.ReqUpdateMyInfo
import cn.garvevel.charger.data.model.ReqUpdatePassword
import cn.garvevel.charger.data.model.ResMyInfo
import cn.garvevel.charger.data.repository.LoginRepository
import cn.garvevel.charger.data.repository.UserRepository
import cn.garvevel.charger.push.PushManager
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.CacheUtil
import cn.garvevel.charger.util.OssHelper
import cn.garvevel.frame.ext.view.tl
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@HiltViewModel
class SettingViewModel @Inject constructor(
    application: Application,
    private val userRepository: UserRepository,
    private val loginRepository: LoginRepository,
) : BaseAppViewModel(application) {

    // 保存当前用户信息以供后续更新使用
    private var currentUserInfo: ResMyInfo? = null

    var nickname by mutableStateOf("")
    var phone by mutableStateOf("")
    var name by mutableStateOf("")
    /**
     * Holds whatever the upload helper returned after an avatar upload, otherwise the profile's
     * non-empty avatar URL, or null to show the placeholder.
     */
    var avatarUrl by mutableStateOf<Any?>(null)
    /**
     * True only while an avatar upload coroutine runs; the finally block resets it on success,
     * error or early return.
     */
    var isUpdatingAvatar by mutableStateOf(false)
    var avatarUri by mutableStateOf<Uri?>(null)

    /**
     * The phone field is set at once from the cache, while nickname, avatar and company name
     * arrive asynchronously and keep their old values if a request fails.
     */
    fun refreshUserInfo() {
        val phoneNum = CacheUtil.getUser()?.phoneNum ?: ""
        phone = phoneNum

        viewModelScope.launch {
            var tempCompany = ""

            // 1. 获取用户信息（昵称、头像等）
            if (phoneNum.isNotEmpty()) {
                val userInfoRes = userRepository.getMyInfo(phoneNum)
                if (userInfoRes.isSuccess) {
                    val data = userInfoRes.data
                    if (data != null) {
                        currentUserInfo = data
                        nickname = data.nickname ?: ""
                        // A missing or empty avatar URL becomes null, so the placeholder shows.
                        avatarUrl = data.avatarUrl?.takeIf { it.isNotEmpty() }
                    }
                }
            }

            // 2. 获取企业客户名称（账户信息，单位名称）
            val companyRes = userRepository.getUserAccountInfo()
            // On a successful call with null data, or with no customName, the name is cleared to
            // an empty string rather than kept.
            if (companyRes.isSuccess) {
                val data = companyRes.data
                if (data != null) {
                    tempCompany = data.enterpriseAccount?.customName ?: tempCompany
                }
                name = tempCompany
            }
        }
    }

    fun uploadAvatar(context: Context, uri: Uri) {
        // Without a cached uid the upload silently does nothing and shows no message.
        val uid = CacheUtil.getUser()?.uid ?: return
        viewModelScope.launch {
            isUpdatingAvatar = true
            try {
                // 1. 获取上传地址
                val urlRes = userRepository.avatarSetting(uid)
                if (!urlRes.isSuccess) {
                    sendMessage(urlRes.msg)
                    return@launch
                }
                // A null payload ends the upload without a message; the finally block still clears
                // the progress flag.
                val ossSetting = urlRes.data ?: return@launch

                // 2. 获取 STS 临时凭证
                val stsRes = userRepository.sts("1")
                if (!stsRes.isSuccess) {
                    sendMessage(stsRes.msg)
                    return@launch
                }
                val stsSetting = stsRes.data ?: return@launch

                // 3. 合并设置并上传
                val finalSetting = ossSetting.copy(
                    accessKeyId = stsSetting.accessKeyId,
                    accessKeySecret = stsSetting.accessKeySecret,
                    securityToken = stsSetting.securityToken,
                    expiration = stsSetting.expiration
                )
                
                // The value returned by the upload becomes the displayed avatar and is stored for
                // later profile updates; any thrown exception is reported through the catch block
                // instead.
                val fileName = OssHelper.uploadFile(context, finalSetting, uri)
                
                avatarUrl = fileName
                // If no profile was loaded yet, this stays null and the new avatar is not resent
                // by updateNickname.
                currentUserInfo = currentUserInfo?.copy(avatarUrl = fileName)
                sendMessage("头像上传成功")
            } catch (e: Exception) {
                e.printStackTrace()
                sendMessage("头像上传失败: ${e.message}")
            } finally {
                isUpdatingAvatar = false
            }
        }
    }

    var countdown by mutableIntStateOf(0)
        private set

    /**
     * For example, with 42 seconds left the button reads 42s; at 0 it returns to the request-code
     * label.
     */
    val otpButtonText get() = if (countdown > 0) "${countdown}s" else "获取验证码"

    private var timerJob: Job? = null

    fun startCountdown() {
        // Ignores taps while a countdown runs, so no new code is requested until it reaches 0.
        if (countdown > 0) return

        val phoneNum = CacheUtil.getUser()?.phoneNum ?: ""
        if (phoneNum.isEmpty()) {
            sendMessage("手机号不能为空")
            return
        }

        viewModelScope.launch {
            val res = loginRepository.sendSmsCode(phoneNum, 3)
            if (res.isSuccess) {
                // The countdown starts only after the server accepts the SMS request, so failures
                // leave the button enabled.
                countdown = 60
                // Any earlier timer is cancelled so two loops never decrement the same counter.
                timerJob?.cancel()
                timerJob = viewModelScope.launch {
                    // Starting from 60, this ticks once per second and stops after 60 decrements,
                    // when countdown reaches 0.
                    while (countdown > 0) {
                        delay(1000)
                        countdown--
                    }
                }
            } else {
                sendMessage(res.msg)
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure: the code needs at least 4 characters, the
     * password at least 6, and both password entries must match.
     */
    fun updatePassword(otp: String, psw: String, confirmPsw: String, onSuccess: () -> Unit) {
        if (otp.length < 4) {
            sendMessage("请输入正确的验证码")
            return
        }
        if (psw.length < 6) {
            sendMessage("密码长度不能少于6位")
            return
        }
        if (psw != confirmPsw) {
            sendMessage("两次输入的密码不一致")
            return
        }

        val phoneNum = CacheUtil.getUser()?.phoneNum ?: ""
        launch {
            val res = loginRepository.updatePassword(
                ReqUpdatePassword(password = psw, phoneNum = phoneNum, smsCode = otp)
            )
            if (res.isSuccess) {
                sendMessage("密码设置成功")
                onSuccess()
            } else {
                sendMessage(res.msg)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        timerJob?.cancel()
    }

    fun updateNickname(newNickname: String, onSuccess: () -> Unit = {}) {
        // 优先使用接口带回来的 id，接口暂时不带回来的话使用登录用户uid
        val userId = currentUserInfo?.id ?: CacheUtil.getUser()?.uid ?: return

        launch {
            // Fields other than nickname are resent from the last fetched profile (with an avatar
            // uploaded since); if no profile was loaded, they go out as null.
            val req = ReqUpdateMyInfo(
                avatarUrl = currentUserInfo?.avatarUrl,
                email = currentUserInfo?.email,
                gender = currentUserInfo?.gender,
                nickname = newNickname,
                realName = currentUserInfo?.realName
            )
            val res = userRepository.updateMyInfo(userId, req)
            if (res.isSuccess) {
                // The local nickname changes only after the server confirms, so a failed request
                // leaves the displayed name unchanged.
                nickname = newNickname
                // 同步更新保存的用户信息对象
                currentUserInfo = currentUserInfo?.copy(nickname = newNickname)
                sendMessage("修改成功")
                onSuccess()
            } else {
                sendMessage(res.msg)
            }
        }
    }

    fun logout() {
        // Push unbinding runs before the cached user data is cleared, then the login screen is
        // opened with LoginSchemeData(true).
        PushManager.unbindAccount()
        CacheUtil.clearAll()
        "退出登录成功".tl()
        AppUtils.openSchemeOperation(
            LoginActivity.ROUTER_PATH,
            LoginActivity.LoginSchemeData(true)
        )
    }
}
