/*
 * Forwards user account calls to UserService: profile lookup by phone number, account details,
 * profile update, ResOssSetting lookups and vehicle lookup by phone number. Each method is a
 * single suspend delegation with no added logic, and the service proxy is created from DataSource
 * on first use.
 */
package cn.garvevel.charger.data.repository

import cn.garvevel.charger.data.model.BaseCodeResponse
import cn.garvevel.charger.data.model.ReqUpdateMyInfo
import cn.garvevel.charger.data.model.ResMyInfo
import cn.garvevel.charger.data.model.ResOssSetting
import cn.garvevel.charger.data.model.ResUserAccountInfo
import cn.garvevel.charger.data.model.ResVehicleInfo
import cn.garvevel.charger.data.service.UserService
import cn.garvevel.frame.data.datasource.DataSource

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserRepository @Inject constructor(
    private val dataSource: DataSource
) {
    /**
     * Lazily created once.
     */
    private val userService: UserService by lazy {
        dataSource.getRetrofitService(UserService::class.java)
    }

    suspend fun getMyInfo(phoneNum: String): BaseCodeResponse<ResMyInfo> {
        return userService.getMyInfo(phoneNum)
    }

    suspend fun getUserAccountInfo(): BaseCodeResponse<ResUserAccountInfo> {
        return userService.getUserAccountInfo()
    }

    suspend fun updateMyInfo(id: Long, body: ReqUpdateMyInfo): BaseCodeResponse<String> {
        return userService.updateMyInfo(id, body)
    }

    /**
     * avatarSetting and sts both return ResOssSetting; avatarSetting looks it up by a numeric id,
     * while sts looks it up by a type string.
     */
    suspend fun avatarSetting(id: Long): BaseCodeResponse<ResOssSetting> {
        return userService.avatarSetting(id)
    }

    suspend fun sts(type: String): BaseCodeResponse<ResOssSetting> {
        return userService.sts(type)

    }

    suspend fun postObtainVehicles(phoneNum: String): BaseCodeResponse<List<ResVehicleInfo>> {
        return userService.postObtainVehicles(phoneNum)
    }
}
