/*
 * Declares the suspend Retrofit endpoints for charging stations: text search, the home map list,
 * the paged home list, recommendations, station detail and district options. Every endpoint
 * carries the same @DomainName key "tc" and builds its path from the caller's isOpen string. Each
 * call returns its payload wrapped in BaseCodeResponse.
 */
package cn.garvevel.charger.data.service

import cn.garvevel.charger.data.model.BaseCodeResponse
import cn.garvevel.charger.data.model.ReqStationList
import cn.garvevel.charger.data.model.ResDistrictOption
import cn.garvevel.charger.data.model.ResSearchStations
import cn.garvevel.charger.data.model.ResStationDetail
import cn.garvevel.charger.data.model.ResStationList
import cn.garvevel.charger.data.model.ResStationRecommend

import com.king.retrofit.retrofithelper.annotation.DomainName

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * isOpen is a path value marked encoded = true, so Retrofit inserts it right after "station"
 * without percent-encoding; any slash in it becomes a real path separator.
 */
interface StationService {
    //搜索充电站界面
    @DomainName("tc")
    @GET("charge-os/charge/station{isOpen}/app/search/list")
    suspend fun searchStation(
        @Path(value = "isOpen", encoded = true) isOpen: String,
        @Query("searchText") searchText: String,  //	搜索内容
        @Query("longitude") longitude: String,   //	经度
        @Query("latitude") latitude: String,     //	纬度
    ): BaseCodeResponse<ResSearchStations>

    //主页列表接口
    @DomainName("tc")
    @POST("charge-os/charge/station{isOpen}/app/home/map/list")
    suspend fun getStationList(
        @Path(value = "isOpen", encoded = true) isOpen: String,
        @Body req: ReqStationList
    ): BaseCodeResponse<List<ResStationList>>

    //主页推荐接口
    @DomainName("tc")
    @GET("charge-os/charge/station{isOpen}/app/home/recommend/v2")
    suspend fun getStationRecommend(
        @Path(value = "isOpen", encoded = true) isOpen: String,
        @Query("longitude") longitude: String,   //	经度
        @Query("latitude") latitude: String,     //	纬度
        @Query("favoritesStatus") favoritesStatus: String,     //	是否需要过滤收藏，收藏不参与推荐 N否 Y是
    ): BaseCodeResponse<ResStationRecommend>

    /**
     * Takes the same ReqStationList body and returns the same list type as getStationList; only
     * the path differs (list/page instead of map/list).
     */
    @DomainName("tc")
    @POST("charge-os/charge/station{isOpen}/app/home/list/page")
    suspend fun getStationPage(
        @Path(value = "isOpen", encoded = true) isOpen: String,
        @Body req: ReqStationList
    ): BaseCodeResponse<List<ResStationList>>

    /**
     * Unlike searchStation and getStationRecommend, the coordinates here are Double and the
     * stationId is a Long, so Retrofit formats them as numbers rather than taking caller-formatted
     * strings.
     */
    @DomainName("tc")
    @GET("charge-os/charge/station{isOpen}/app/home/map/detail")
    suspend fun getStationDetail(
        @Path(value = "isOpen", encoded = true) isOpen: String,
        @Query("stationId") stationId: Long,
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
    ): BaseCodeResponse<ResStationDetail>

    /**
     * A null parentId makes Retrofit leave the parentId query parameter out of the URL entirely,
     * instead of sending an empty value.
     */
    @DomainName("tc")
    @GET("charge-os/charge/station{isOpen}/app/district/options")
    suspend fun getDistrictOptions(
        @Path(value = "isOpen", encoded = true) isOpen: String,
        @Query("parentId") parentId: Long?=null
    ): BaseCodeResponse<List<ResDistrictOption>>

}
