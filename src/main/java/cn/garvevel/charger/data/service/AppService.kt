/*
 * Declares the Retrofit endpoints for app-wide data: channel ads, app config, version checks and
 * APK download, gray-feature flags, news, menus, protocol documents and mini-app lookups. Retrofit
 * turns each suspend method into an HTTP call and decodes the body into BaseCodeResponse, except
 * downloadApk, which returns the raw ResponseBody. Every method but downloadApk carries
 * @DomainName("tc"), which RetrofitHelper uses to pick the base URL registered under that name.
 */
package cn.garvevel.charger.data.service

import cn.garvevel.charger.data.model.BaseCodeResponse
import cn.garvevel.charger.data.model.ReqMiniAppUrlBody
import cn.garvevel.charger.data.model.ResAppConfigInfo
import cn.garvevel.charger.data.model.ResAppMenuList
import cn.garvevel.charger.data.model.ResData.ResChannelAd
import cn.garvevel.charger.data.model.ResGrayFeature
import cn.garvevel.charger.data.model.ResLastVersion
import cn.garvevel.charger.data.model.ResLatestNews
import cn.garvevel.charger.data.model.ResMineFuncSubList
import cn.garvevel.charger.data.model.ResMiniAppItem
import cn.garvevel.charger.data.model.ResNewVersionInfo
import cn.garvevel.charger.data.model.ResProtocol

import com.king.retrofit.retrofithelper.annotation.DomainName
import com.king.retrofit.retrofithelper.annotation.ResponseProgress

import java.util.ArrayList

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The isOpen, type and tenantId path values below are declared with encoded = true, so they are
 * inserted verbatim and any slash or reserved character they contain becomes part of the path.
 */
interface AppService{

    /**
     * A path starting with "/" replaces any path on the base URL, while one without it, as in
     * getAppConfigInfo, is appended to the base URL's path. Both styles resolve alike only when
     * that base URL has no path of its own.
     */
    @GET("/app-api/system/ad/getChannelAd")
    @DomainName("tc")
    suspend fun getChannelAd():BaseCodeResponse<List<ResChannelAd>>

    @GET("app-api/system/app/open/get")
    @DomainName("tc")
    suspend fun getAppConfigInfo():BaseCodeResponse<ResAppConfigInfo>

    /**
     * Both Int values are sent as the query parameters terminalType and code.
     */
    @GET("tyh-base/versions/open/app/latest")
    @DomainName("tc")
    suspend fun getOpenVersionInfo(@Query(value = "terminalType")type:Int,
                                   @Query(value = "code")appVersion:Int):BaseCodeResponse<ResNewVersionInfo>

    @Streaming
    @ResponseProgress("downloadApk")
    @GET
    suspend fun downloadApk(@Url url:String):ResponseBody

    @GET("app-api/system/featureGrayConfig/getGrayFeature")
    @DomainName("tc")
    suspend fun getGrayFeature(@Query(value = "deviceId") deviceId:String):BaseCodeResponse<ResGrayFeature>

    /**
     * 最新资讯
     */
    @GET("/charge-os/charge/news{isOpen}/app/publishedList")
    @DomainName("tc")
    suspend fun getLatestNews(@Path(value = "isOpen", encoded = true) isOpen:String): BaseCodeResponse<List<ResLatestNews>>

    /**
     *  新闻详情
     */
    @GET("/charge-os/charge/news{isOpen}/app/detail")
    @DomainName("tc")
    suspend fun getNewsDetail(@Path(value = "isOpen", encoded = true) isOpen:String, @Query(value = "id") id: Long): BaseCodeResponse<Any>

    /**
     *  通过常用功能名称查询功能列表
     * @param module 模块
     */
    @GET("app-api/system/app-menu/open/list")
    @DomainName("tc")
    suspend fun getMineFuncList(@Query("module") module: Int): BaseCodeResponse<ResMineFuncSubList>



    /**
     * 登录文档和注册协议
     */
    @GET("tyh-operation/protocol/web/{type}/lastVersion/{tenantId}/open")
    @DomainName("tc")
    suspend fun getLastVersion(@Path(value = "type", encoded = true) type:Int,
                               @Path(value = "tenantId", encoded = true) tenantId:String): BaseCodeResponse<ResLastVersion>
    /**
     * Takes no arguments, whereas getLastVersion fetches a protocol per type and tenant id.
     */
    @GET("tyh-operation/protocol/app/config/list/open/v2")
    @DomainName("tc")
    suspend fun getAppProtocol(): BaseCodeResponse<ResProtocol>

    /**
     * 配置首页主页面功能
     */
    @GET("app-api/system/home/app-menu/list")
    @DomainName("tc")
    suspend fun appMenuList():BaseCodeResponse<ArrayList<ResAppMenuList>>

    /**
     * 根据应用码和设备ID查询小程序详情（免登录）
     */
    @DomainName("tc")
    @GET("/tyh-operation/mini/app/app/open/detailByAppId")
    suspend fun miniAppDetailByAppId(
        @Query("appId") appId: String,
        @Query("X-Device-ID") xDeviceID: String
    ): BaseCodeResponse<ResMiniAppItem>

    /**
     * 根据二维码url查询小程序详情
     */
    @DomainName("tc")
    @POST("/tyh-operation/mini/app/app/detailByQrUrl")
    suspend fun miniAppDetailByQrUrl(@Body body: ReqMiniAppUrlBody): BaseCodeResponse<ResMiniAppItem>

}
