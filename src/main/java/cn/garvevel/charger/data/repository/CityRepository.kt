/*
 * Gives the hot city list from a lazily created Retrofit CityService and returns the service's
 * list as it is.
 */
package cn.garvevel.charger.data.repository

import cn.garvevel.charger.data.model.City
import cn.garvevel.charger.data.service.CityService
import cn.garvevel.frame.data.datasource.DataSource
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CityRepository @Inject constructor(
    private val dataSource: DataSource
) {

    private val cityService: CityService by lazy {
        dataSource.getRetrofitService(CityService::class.java)
    }

    suspend fun getHotCities(): List<City> {
        return cityService.getHotCities()
    }

}
