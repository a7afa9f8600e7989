/*
 * Declares the suspend Retrofit endpoints for the user: storage credentials for uploads, profile
 * lookup and update, account info, new-user and customer existence checks, and vehicle lookup by
 * phone number. Every endpoint uses the "tc" domain key but spans three path roots (tyh-base,
 * tyh-operation, charge-os). Results come back wrapped in BaseCodeResponse.
 */
package cn.garvevel.charger.data.service

import cn.garvevel.charger.data.model.BaseCodeResponse
import cn.garvevel.charger.data.model.ReqUpdateMyInfo
import cn.garvevel.charger.data.model.ResIsExist
import cn.garvevel.charger.data.model.ResMyInfo
import cn.garvevel.charger.data.model.ResOssSetting
import cn.garvevel.charger.data.model.ResUserAccountInfo
import cn.garvevel.charger.data.model.ResVehicleInfo

import com.king.retrofit.retrofithelper.annotation.DomainName

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * sts and avatarSetting both return ResOssSetting, one selected by a type string and the other by
 * the customer id in the path. isExist declares Void as its payload, so callers can use only the
 * wrapper itself.
 */
interface UserService {

    //STS上传
    @DomainName("tc")
    @GET("tyh-base/sts/obtainAssumeRole")
    suspend fun sts(@Query("type") type:String): BaseCodeResponse<ResOssSetting>

    //avatar上传
    @DomainName("tc")
    @GET("tyh-operation/customers/{id}/avatarSetting")
    suspend fun avatarSetting(@Path("id") id: Long): BaseCodeResponse<ResOssSetting>

    //获取个人信息
    @DomainName("tc")
    @GET("tyh-operation/customers/userInfo")
    suspend fun getMyInfo(
        @Query("phoneNum")
        phoneNum:String
    ): BaseCodeResponse<ResMyInfo>

    //重置密码 修改昵称
    @DomainName("tc")
    @PUT("tyh-operation/customers/{id}")
    suspend fun updateMyInfo(@Path("id") id: Long,@Body body: ReqUpdateMyInfo): BaseCodeResponse<String>



    //获取交易记录
    @DomainName("tc")
    @GET("charge-os/charge/app/getUserAccountInfo")
    suspend fun getUserAccountInfo(): BaseCodeResponse<ResUserAccountInfo>

    // 判断是否是新用户
    @DomainName("tc")
    @GET("charge-os/charge/app/user/app/isExist")
    suspend fun isExist(): BaseCodeResponse<Void>

    //员工id查询
    @DomainName("tc")
    @GET("tyh-base/customer/users/open/isExist")
    suspend fun customerUsers(
        @Query("attribute") attribute: String,
        @Query("value") value: String
    ): BaseCodeResponse<ResIsExist>


    //店家获取用户联系车辆信息
    @DomainName("tc")
    @GET("tyh-operation/vehicles/app/obtainVehicles")
    suspend fun postObtainVehicles(
        @Query("phoneNum") phoneNum: String,
    ): BaseCodeResponse<List<ResVehicleInfo>>


}
