/*
 * Exposes the station queries: recommendations, search, plain and paged lists, detail and district
 * options. Every method calls AppUtils.appendUrlOpen() anew on each request and passes its result
 * to StationService as the first argument, ahead of the caller's values. The response is then
 * returned unchanged.
 */
package cn.garvevel.charger.data.repository

import cn.garvevel.charger.data.model.BaseCodeResponse
import cn.garvevel.charger.data.model.ReqStationList
import cn.garvevel.charger.data.model.ResDistrictOption
import cn.garvevel.charger.data.model.ResSearchStations
import cn.garvevel.charger.data.model.ResStationDetail
import cn.garvevel.charger.data.model.ResStationList
import cn.garvevel.charger.data.model.ResStationRecommend
import cn.garvevel.charger.data.service.StationService
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.frame.data.datasource.DataSource

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class StationRepository @Inject constructor(
    private val dataSource: DataSource
) {
    /**
     * Lazily created once.
     */
    private val stationService: StationService by lazy {
        dataSource.getRetrofitService(StationService::class.java)
    }

    /**
     * favoritesStatus is "0" when the caller omits it; the coordinates travel as strings in
     * longitude, latitude order.
     */
    suspend fun getStationRecommend(longitude: String, latitude: String, favoritesStatus: String = "0"): BaseCodeResponse<ResStationRecommend> {
        return stationService.getStationRecommend(AppUtils.appendUrlOpen(),longitude, latitude, favoritesStatus)
    }

    suspend fun searchStation(searchText: String, longitude: String, latitude: String): BaseCodeResponse<ResSearchStations> {
        return stationService.searchStation(AppUtils.appendUrlOpen(),searchText, longitude, latitude)
    }

    suspend fun getStationList(req: ReqStationList): BaseCodeResponse<List<ResStationList>> {
        return stationService.getStationList(AppUtils.appendUrlOpen(),req)
    }

    /**
     * Takes the same request type and returns the same result type as getStationList; the two
     * differ only in which StationService method, and so which endpoint, they call.
     */
    suspend fun getStationPage(req: ReqStationList): BaseCodeResponse<List<ResStationList>> {
        return stationService.getStationPage(AppUtils.appendUrlOpen(),req)
    }

    /**
     * Takes latitude before longitude, unlike the other methods, and forwards them in that order.
     * Both are Double, so swapped arguments at a call site compile and silently send reversed
     * coordinates.
     */
    suspend fun getStationDetail(stationId: Long, latitude: Double, longitude: Double): BaseCodeResponse<ResStationDetail> {
        return stationService.getStationDetail(AppUtils.appendUrlOpen(),stationId,latitude, longitude)
    }

    suspend fun getDistrictOptions(): BaseCodeResponse<List<ResDistrictOption>> {
        return stationService.getDistrictOptions(AppUtils.appendUrlOpen())
    }
}
