/*
 * Declares the Retrofit endpoints for sign-in, token renewal, SMS code sending, and password
 * update or reset. Every method is a POST tagged with @DomainName("tc"). Every path starts with
 * "/", so it replaces any path on the base URL.
 */
package cn.garvevel.charger.data.service

import cn.garvevel.charger.data.model.BaseCodeResponse
import cn.garvevel.charger.data.model.ReqData.ReqUnifiedLogin
import cn.garvevel.charger.data.model.ReqUnifiedSms
import cn.garvevel.charger.data.model.ReqUpdatePassword
import cn.garvevel.charger.data.model.ResUnifiedLogin

import com.king.retrofit.retrofithelper.annotation.DomainName

import retrofit2.http.Body
import retrofit2.http.POST

interface LoginService {

    @POST("/app-api/member/auth/unified/login")
    @DomainName("tc")
    suspend fun login(@Body body: ReqUnifiedLogin): BaseCodeResponse<ResUnifiedLogin>

    /**
     *  刷新token
     */
    @POST("/app-api/member/auth/renew-token")
    @DomainName("tc")
    suspend fun refreshToken():BaseCodeResponse<String>

    @POST("/app-api/member/auth/send-sms-code")
    @DomainName("tc")
    suspend fun registerObtainCode(@Body body: ReqUnifiedSms): BaseCodeResponse<Boolean>

    /**
     * updatePassword and resetPassword send the same ReqUpdatePassword body type and differ only
     * in path.
     */
    @POST("/app-api/member/user/update-password")
    @DomainName("tc")
    suspend fun updatePassword(@Body body: ReqUpdatePassword): BaseCodeResponse<Boolean>

    @POST("/app-api/member/user/reset-password")
    @DomainName("tc")
    suspend fun resetPassword(@Body body: ReqUpdatePassword): BaseCodeResponse<Boolean>

}
