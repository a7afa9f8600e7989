/*
 * Fetches hot cities as a bare List<City>, not wrapped in BaseCodeResponse.
 */
package cn.garvevel.charger.data.service

import cn.garvevel.charger.data.model.City

import retrofit2.http.GET

interface CityService {
    @GET("api/city/hotCities.json")
    suspend fun getHotCities(): List<City>
}
