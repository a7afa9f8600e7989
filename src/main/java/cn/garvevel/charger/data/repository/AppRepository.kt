/*
 * Wraps the Retrofit AppService in one injected singleton, so callers reach app config, menus,
 * protocol, gray features, versions, news, ads and mini app data through suspend methods. Most
 * methods return the service's BaseCodeResponse unchanged. Some add an extra argument: the cached
 * UUID, the value of AppUtils.appendUrlOpen, or the cached tenantId. fetchAndCacheAppConfigs is
 * the only method that unwraps responses with parse and writes the results into CacheUtil.
 * getLastVersion reads tenantId from CacheUtil's app info, the same kind of value that
 * fetchAndCacheAppConfigs stores with setAppInfo.
 */
package cn.garvevel.charger.data.repository

import cn.garvevel.charger.app.base.parse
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
import cn.garvevel.charger.data.service.AppService
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.CacheUtil
import cn.garvevel.frame.data.datasource.DataSource
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import okhttp3.ResponseBody
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppRepository @Inject constructor(
    private val dataSource: DataSource
) {
    /**
     * Built from the data source on first access, then reused for every later call, since the
     * repository is a singleton.
     */
    private val appService: AppService by lazy {
        dataSource.getRetrofitService(AppService::class.java)
    }

    /**
     * Runs four requests inside coroutineScope: config info and menu list one after the other,
     * then protocol and gray feature at the same time. When parse yields null, that cache write is
     * skipped. The method returns the config info, which may be null. If any request throws, the
     * scope cancels the other running child and rethrows, so the caches that follow are not
     * written.
     */
    suspend fun fetchAndCacheAppConfigs() = coroutineScope {
        val appInfo: ResAppConfigInfo? = appService.getAppConfigInfo().parse(true)
        appInfo?.let { CacheUtil.setAppInfo(it) }

        val appMenuList: ArrayList<ResAppMenuList>? = appService.appMenuList().parse(false)
        appMenuList?.let { CacheUtil.setAppMenuList(it) }

        // Protocol and gray feature are requested in parallel
        val protocolResponseDeferred = async { appService.getAppProtocol() }
        // Both deferreds start before either is awaited, so the two calls overlap. Awaiting the
        // first before starting the second would make them run one after the other.
        val grayFeatureDeferred = async { appService.getGrayFeature(CacheUtil.getUUID()) }

        val protocolResponse: ResProtocol? = protocolResponseDeferred.await().parse(false)
        val responseGrayFeature: ResGrayFeature? = grayFeatureDeferred.await().parse(true)

        // These writes run only after both awaits finish, so a failure in either parallel call
        // leaves both caches untouched.
        protocolResponse?.let { CacheUtil.setLatestPrivacy(it) }
        responseGrayFeature?.let { CacheUtil.setResGrayFeature(it) }

        appInfo
    }

    suspend fun getAppConfigInfo(): BaseCodeResponse<ResAppConfigInfo> {
        return appService.getAppConfigInfo()
    }

    suspend fun appMenuList(): BaseCodeResponse<ArrayList<ResAppMenuList>> {
        return appService.appMenuList()
    }

    suspend fun getMineFuncList(module: Int): BaseCodeResponse<ResMineFuncSubList> {
        return appService.getMineFuncList(module)
    }

    suspend fun getAppProtocol(): BaseCodeResponse<ResProtocol> {
        return appService.getAppProtocol()
    }

    suspend fun getGrayFeature(): BaseCodeResponse<ResGrayFeature> {
        return appService.getGrayFeature(CacheUtil.getUUID())
    }

    suspend fun getOpenVersionInfo(
        type: Int,
        appVersion: Int
    ): BaseCodeResponse<ResNewVersionInfo> {
        return appService.getOpenVersionInfo(type, appVersion)
    }

    suspend fun downloadApk(url: String): ResponseBody {
        return appService.downloadApk(url)
    }

    suspend fun getChannelAd(): BaseCodeResponse<List<ResChannelAd>> {
        return appService.getChannelAd()
    }

    suspend fun getLatestNews(): BaseCodeResponse<List<ResLatestNews>> {
        return appService.getLatestNews(AppUtils.appendUrlOpen())
    }

    suspend fun getNewsDetail(id: Long): BaseCodeResponse<Any> {
        return appService.getNewsDetail(AppUtils.appendUrlOpen(), id)
    }

    suspend fun miniAppDetailByAppId(appId: String): BaseCodeResponse<ResMiniAppItem> {
        return appService.miniAppDetailByAppId(appId, CacheUtil.getUUID())
    }

    suspend fun miniAppDetailByQrUrl(qrUrl: String): BaseCodeResponse<ResMiniAppItem> {
        return appService.miniAppDetailByQrUrl(ReqMiniAppUrlBody(qrUrl))
    }

    suspend fun getLastVersion(
        type: Int
    ): BaseCodeResponse<ResLastVersion> {
        return appService.getLastVersion(type, CacheUtil.getAppInfo()?.tenantId.toString())
    }


}
