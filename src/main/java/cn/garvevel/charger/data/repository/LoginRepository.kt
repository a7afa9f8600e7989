/*
 * Turns login, SMS, password and user lookup actions into calls on two lazily created Retrofit
 * services, LoginService and UserService, and returns their BaseCodeResponse unchanged. The three
 * login methods share one login endpoint. They differ only in the loginType they set and in how
 * they fill ReqUnifiedLogin.InfoDTO.
 */
package cn.garvevel.charger.data.repository

import cn.garvevel.charger.constant.Constants
import cn.garvevel.charger.data.model.BaseCodeResponse
import cn.garvevel.charger.data.model.ReqData.ReqUnifiedLogin
import cn.garvevel.charger.data.model.ReqUnifiedSms
import cn.garvevel.charger.data.model.ReqUpdatePassword
import cn.garvevel.charger.data.model.ResIsExist
import cn.garvevel.charger.data.model.ResMyInfo
import cn.garvevel.charger.data.model.ResUnifiedLogin
import cn.garvevel.charger.data.service.LoginService
import cn.garvevel.charger.data.service.UserService
import cn.garvevel.frame.data.datasource.DataSource
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LoginRepository @Inject constructor(
    private val dataSource: DataSource
) {
    private val loginService: LoginService by lazy {
        dataSource.getRetrofitService(LoginService::class.java)
    }

    private val userService: UserService by lazy {
        dataSource.getRetrofitService(UserService::class.java)
    }

    suspend fun isUserExist(phoneNum: String): BaseCodeResponse<ResIsExist> {
        // The literal field name phoneNum and the caller's number go to customerUsers as two
        // separate arguments.
        return userService.customerUsers("phoneNum", phoneNum)
    }

    /**
     * scene defaults to 1 when the caller leaves it out, and both values go into one ReqUnifiedSms
     * body.
     */
    suspend fun sendSmsCode(
        phoneNum: String,
        scene: Int = 1
    ): BaseCodeResponse<Boolean> {
        val req = ReqUnifiedSms(phoneNum, scene)
        return loginService.registerObtainCode(req)
    }

    suspend fun resetPassword(
        body: ReqUpdatePassword
    ): BaseCodeResponse<Boolean> {
        return loginService.resetPassword(body)
    }

    suspend fun updatePassword(
        body: ReqUpdatePassword
    ): BaseCodeResponse<Boolean> {
        return loginService.updatePassword(body)
    }

    suspend fun loginBySmsCode(
        phoneNum: String,
        smsCode: String,
    ): BaseCodeResponse<ResUnifiedLogin> {
        // The third InfoDTO argument is fixed to true here, while the password login passes only
        // two arguments.
        val info = ReqUnifiedLogin.InfoDTO(phoneNum, smsCode, true)
        val req = ReqUnifiedLogin()
        req.loginType = 3
        req.info = info
        return loginService.login(req)
    }

    suspend fun loginByPassword(
        phoneNum: String,
        password: String
    ): BaseCodeResponse<ResUnifiedLogin> {
        val info = ReqUnifiedLogin.InfoDTO(phoneNum, password)
        val req = ReqUnifiedLogin()
        req.loginType = 1
        req.info = info
        return loginService.login(req)
    }

    suspend fun loginByUMVerify(
        verifyId: String,
        verifyToken: String
    ): BaseCodeResponse<ResUnifiedLogin> {
        // The argument order differs from the other logins: the token comes first, then the id,
        // then Constants.UM_APP_KEY. Swapping verifyId and verifyToken here changes what InfoDTO
        // receives.
        val info = ReqUnifiedLogin.InfoDTO(verifyToken, verifyId, Constants.UM_APP_KEY)
        val req = ReqUnifiedLogin()
        req.loginType = 8
        req.info = info
        return loginService.login(req)
    }

    suspend fun getUserInfo(
        phoneNum: String,
    ): BaseCodeResponse<ResMyInfo> {
        return userService.getMyInfo(phoneNum)
    }


    suspend fun isExist(): BaseCodeResponse<Void> {
        return userService.isExist()
    }

    suspend fun refreshToken(): BaseCodeResponse<String> {
        return loginService.refreshToken()
    }
}
