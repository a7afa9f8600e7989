/*
 * Lays out the home page as one column: the menu section, the order banner, a spacer, the
 * permission or recommended-station card, another spacer and the latest-news section. The three
 * sections are each wrapped in AnimatedVisibility. Each one fades in and slides down from half its
 * own height above. Their 300 ms animations start after delays of 0, 200 and 400 ms, so they
 * arrive one after another. Each section is shown only when its data makes it relevant. All data
 * comes in as Compose State from the caller. The writable holders are handed on to
 * PermissionSection.
 */
package cn.garvevel.charger.app.ui.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cn.garvevel.charger.app.ui.components.Station
import cn.garvevel.charger.data.model.ResAppMenuList
import cn.garvevel.charger.data.model.ResChargingOrders
import cn.garvevel.charger.data.model.ResLatestNews
import cn.garvevel.frame.base.observeSafeAsState

/**
 * 首页主内容
 */
@Composable
fun HomeScreenContent(
    viewModel: HomeViewModel?,
    coreMenuList: State<List<ResAppMenuList>>,
    commonMenuList: State<List<ResAppMenuList>>,
    chargingOrders: State<List<ResChargingOrders>>,
    isPrivacyAgreed: MutableState<Boolean>,
    isLocationAuthorized: MutableState<Boolean>,
    showPermissionDialog: MutableState<Boolean>,
    naviStation: MutableState<Station>,
    latestNewsList: State<List<ResLatestNews>>,
) {
    Column(
        modifier = Modifier.padding(top = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 1. 核心功能 — 延迟 0ms 开始
        AnimatedVisibility(
            visible = coreMenuList.value.isNotEmpty() || commonMenuList.value.isNotEmpty(),
            enter = fadeIn(tween(300, delayMillis = 0)) + slideInVertically(
                tween(300, delayMillis = 0),
                initialOffsetY = { -it / 2 })
        ) {
            // This section is shown when either menu list has items, so an empty core list alone
            // does not hide it. Both State objects are passed whole, so the section reads their
            // current values itself.
            CoreMenuSection(coreMenuList, commonMenuList)
        }
        // 1b. 订单卡片
        OrderBanner(chargingOrders.value)
        // 1c. 间距
        Spacer(Modifier.height(10.dp))
        // 2. 权限卡片 — 延迟 200ms 开始
        val stationRecommend by viewModel?.recommendStation.observeSafeAsState(null)
        // The card needs privacy agreement first. After that, it needs a recommended station, or
        // location not authorized. For example, with privacy agreed, location authorized and no
        // recommendation yet (stationRecommend starts as null), the card stays hidden.
        AnimatedVisibility(
            visible = isPrivacyAgreed.value && (stationRecommend != null || !isLocationAuthorized.value),
            enter = fadeIn(tween(300, delayMillis = 200)) + slideInVertically(
                tween(300, delayMillis = 200),
                initialOffsetY = { -it / 2 })
        ) {
            PermissionSection(
                isLocationAuthorized = isLocationAuthorized,
                stationRecommend = stationRecommend,
                showPermissionDialog = showPermissionDialog,
                naviStation = naviStation
            )
        }
        // 2b. 间距
        Spacer(Modifier.height(8.dp))
        // 3. 最新要闻 — 延迟 400ms 开始
        AnimatedVisibility(
            visible = latestNewsList.value.isNotEmpty(),
            enter = fadeIn(tween(300, delayMillis = 400)) + slideInVertically(
                tween(300, delayMillis = 400),
                initialOffsetY = { -it / 2 })
        ) {
            // The view model may be null here and is passed through unchanged, alongside the news
            // State.
            LatestNewsSection(viewModel, latestNewsList)
        }
    }
}
