/*
 * Backs the home screen by loading ads, menu icons, news, charging orders, the newest message and
 * a nearby station recommendation into LiveData that the UI observes. refreshHomeData starts every
 * loader at once, and each one writes only its own LiveData, so they can finish in any order. Two
 * long-running coroutines are held in Job fields: an order poller, which the caller starts and
 * stops, and a message ticker, which getLatestMessage starts. onCleared cancels both so neither
 * outlives the view model.
 */
package cn.garvevel.charger.app.ui.home

import android.app.Application
import android.content.Context

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import cn.garvevel.charger.app.base.BaseAppViewModel
import cn.garvevel.charger.app.base.parse
import cn.garvevel.charger.data.model.ResAppMenuList
import cn.garvevel.charger.data.model.ResChargingOrders
import cn.garvevel.charger.data.model.ResData.ResChannelAd
import cn.garvevel.charger.data.model.ResLatestNews
import cn.garvevel.charger.data.model.ResMessage
import cn.garvevel.charger.data.model.ResStationRecommend
import cn.garvevel.charger.data.repository.AppRepository
import cn.garvevel.charger.data.repository.MessageRepository
import cn.garvevel.charger.data.repository.OrderRepository
import cn.garvevel.charger.data.repository.StationRepository
import cn.garvevel.charger.util.CacheUtil
import cn.garvevel.charger.util.MapUtils
import cn.garvevel.frame.ext.view.tryCatch
import cn.garvevel.frame.util.AppUtils

import com.blankj.utilcode.util.TimeUtils

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val appRepository: AppRepository,
    private val stationRepository: StationRepository,
    private val orderRepository: OrderRepository,
    private val messageRepository: MessageRepository,
    application: Application
) : BaseAppViewModel(application) {
    /**
     * Handle of the running order poller; startOrderPolling replaces it and stopOrderPolling
     * clears it, so at most one poller runs.
     */
    private var pollingJob: Job? = null
    /**
     * Handle of the message ticker; starting a new ticker cancels the previous one first.
     */
    private var messageTickerJob: Job? = null
    /**
     * Delay in milliseconds between order polls in startOrderPolling: 5000 ms.
     */
    val orderPollingTime = if (AppUtils.isDev()) 5 * 1000L else 5 * 1000L
    val adList = MutableLiveData<List<ResChannelAd>?>(null)
    val bannerList = MutableLiveData<List<ResChannelAd>?>(null)
    val coreMenuList = MutableLiveData<List<ResAppMenuList>>(emptyList())
    val commonMenuList = MutableLiveData<List<ResAppMenuList>>(emptyList())
    val recommendStation = MutableLiveData<ResStationRecommend?>(null)
    val latestNews = MutableLiveData<List<ResLatestNews>>(emptyList())
    val chargingOrders = MutableLiveData<List<ResChargingOrders>>(emptyList())
    /**
     * Null when there is no message to show; otherwise refreshed every 10 s by the ticker.
     */
    val messageReminderState = MutableLiveData<MessageReminderUiState?>(null)
    /** 资讯列表是否展开 */
    var isExpand by mutableStateOf(false)
    var isScrollInProgress = false
    // ==================== 首页聚合数据入口 ====================

    /**
     * 首页数据统一刷新入口，发起各子模块请求。
     */
    fun refreshHomeData(context: Context) {
        getChannelAd()
        getAppMenu()
        getLatestNews()
        getAppChargingOrder()
        getLatestMessage()
        // The station recommendation is requested only when the location callback fires, so it may
        // arrive after the other sections.
        MapUtils.getCurrentLocation(context) { latitude, longitude ->
            getStationRecommend(latitude, longitude)
        }
    }

    // ==================== 消息板块 ====================

    /**
     * 获取首页消息，取第一条作为最新消息提醒。
     */
    fun getLatestMessage() {
        launch(false) {
            val response = messageRepository.getHomeMessages()
            val records = response.parse(false)
            // Only the first record is used, so the backend's ordering decides which message
            // counts as newest.
            val newestMessage = records?.firstOrNull()
            if (newestMessage != null) {
                startMessageTicker(newestMessage)
            } else {
                // With no message, the ticker is cancelled before clearing the state so a running
                // ticker cannot write the old message back.
                stopMessageTicker()
                messageReminderState.value = null
            }
        }
    }

    /**
     * 每 10 秒刷新一次相对时间文案。
     */
    private fun startMessageTicker(message: ResMessage) {
        messageTickerJob?.cancel()
        messageTickerJob = viewModelScope.launch {
            while (isActive) {
                // The same captured message is re-emitted on each tick; only timeTag changes as
                // time passes.
                messageReminderState.value = MessageReminderUiState(
                    title = message.title.orEmpty(),
                    timeText = message.messageTime.orEmpty(),
                    timeTag = formatRelativeTag(message.messageTime)
                )
                delay(10_000L)
            }
        }
    }

    private fun stopMessageTicker() {
        messageTickerJob?.cancel()
        messageTickerJob = null
    }

    /**
     * Converts a timestamp string into a relative label. Example: a message 90 minutes old gives
     * diff 5,400,000 ms, which is under a day, so 5,400,000 / 3,600,000 = 1 gives "1小时前". A
     * timestamp in the future gives a negative diff and yields "刚刚". A blank time, an age of one
     * day or more, or a parse exception yields null.
     */
    private fun formatRelativeTag(time: String?): String? {
        if (time.isNullOrBlank()) return null
        return try {
            val diff = System.currentTimeMillis() - TimeUtils.string2Millis(time)
            when {
                diff < 60 * 1000 -> "刚刚"
                diff < 60 * 60 * 1000 -> "${(diff / 60000)}分钟前"
                diff < 24 * 60 * 60 * 1000 -> "${(diff / 3600000)}小时前"
                else -> null
            }
        } catch (e: Exception) {
            null
        }
    }
    // ==================== 广告轮播 ====================

    /**
     * 获取广告数据
     */
    fun getChannelAd() {
        launch {
            // A null result returns early and leaves the previous ad and banner lists unchanged.
            val adResult = appRepository.getChannelAd().parse(false) ?: return@launch
            val mutableList = ArrayList<ResChannelAd>(adResult)
            // One response is split by position: the dialog ads go to adList and the banner ads go
            // to bannerList.
            adList.value = ResChannelAd.getFilter(mutableList, ResChannelAd.POSITION_HOME_DIALOG)
            bannerList.value = ResChannelAd.getFilter(mutableList, ResChannelAd.POSITION_HOME_BANNER)
        }
    }

    // ==================== APP工具 ====================

    /**
     * 获取APP工具图标列表
     */
    fun getAppMenu() {
        launch {
            val appConfig = appRepository.getAppConfigInfo().parse(false)
            val localAppInfo = CacheUtil.getAppInfo()
            val localAppMenus = CacheUtil.getAppMenuList()
            // Menu caching: with no cached menus, fetch them. If the remote homePageRelease equals
            // the cached one, reuse the cached menus. Otherwise refetch. Two nulls also count as
            // equal, so a failed config request with no stored release keeps the cache.
            if (localAppMenus.isNullOrEmpty()) {
                appRepository.appMenuList().parse(false)?.let { menus ->
                    CacheUtil.setAppMenuList(menus)
                    updateMenuData(menus)
                }
                // The config is stored on every path, so the next call compares against the latest
                // homePageRelease.
                appConfig?.let(CacheUtil::setAppInfo)
                return@launch
            }
            if (appConfig?.homePageRelease == localAppInfo?.homePageRelease) {
                updateMenuData(localAppMenus)
                appConfig?.let(CacheUtil::setAppInfo)
                return@launch
            }
            // The release differs, so the cached menus are stale. If this fetch fails, the cache
            // and LiveData are left as they were.
            appRepository.appMenuList().parse(false)?.let { menus ->
                CacheUtil.setAppMenuList(menus)
                updateMenuData(menus)
            }
            appConfig?.let(CacheUtil::setAppInfo)
        }
    }
    private fun updateMenuData(menuList: List<ResAppMenuList>) {
        // Items with iconType 2 go to the core list; every other value, including null, goes to
        // the common list.
        coreMenuList.value = menuList.filter { it.iconType == 2 }
        commonMenuList.value = menuList.filter { it.iconType != 2 }
    }
    // ==================== 资讯/新闻 ====================

    /**
     * 获取资讯
     */
    fun getLatestNews() {
        launch {
            val list = appRepository.getLatestNews().parse(true)
            // A failed or null response clears the news list instead of keeping old items.
            latestNews.value = list ?: emptyList()
        }
    }

    /**
     * 获取资讯详情
     */
    fun viewNewsDetail(id: Long) {
        launch {
            appRepository.getNewsDetail(id)
        }
    }
    // ==================== 附近电站 ====================

    /**
     * 获取推荐电站
     */
    fun getStationRecommend(latitude: Double?, longitude: Double?) {
        launch {
            // Longitude is passed before latitude. A missing coordinate is sent as an empty
            // string.
            val recommendList = stationRepository.getStationRecommend(
                longitude?.toString().orEmpty(),
                latitude?.toString().orEmpty()
            ).parse(false)
            recommendStation.value = recommendList
        }
    }
    // ==================== 充电订单/轮询 ====================

    /**
     * 获取充电订单
     */
    fun getAppChargingOrder() {
        launch {
            val savedOrders = orderRepository.getAppChargingOrder().parse(false)
            // A null response is shown as no orders.
            chargingOrders.value = savedOrders ?: emptyList()
        }
    }

    /**
     * 启动 Coroutine 定时轮询刷新订单，请求过程使用 tryCatch 包装防止异常穿透取消协程。
     */
    fun startOrderPolling() {
        // Cancels any running poller first, so calling this twice does not double the request
        // rate.
        stopOrderPolling()
        pollingJob = viewModelScope.launch {
            while (isActive) {
                suspend {
                    val savedOrders = orderRepository.getAppChargingOrder().parse(false)
                    chargingOrders.value = savedOrders ?: emptyList()
                }.tryCatch()
                // The delay comes after the request, so each cycle takes the request time plus
                // orderPollingTime.
                delay(orderPollingTime)
            }
        }
    }

    fun stopOrderPolling() {
        pollingJob?.cancel()
        pollingJob = null
    }

    override fun onCleared() {
        super.onCleared()
        // Both jobs run in viewModelScope, and they are cancelled explicitly here alongside the
        // scope's own teardown.
        stopOrderPolling()
        stopMessageTicker()
    }
}
