/*
 * Lays out the home screen as a vertical stack: menu grids, the charging-order banner, an optional
 * message reminder, the station card and the news section. The caller owns every state passed in.
 * Sections read those states to decide what is visible, and the station section writes back to the
 * permission-dialog and navigation states so the caller can react. Three sections enter through
 * AnimatedVisibility with 300 ms animations delayed by 0, 200 and 400 ms, so the news section
 * finishes last at 700 ms. HomeNewsSection draws nothing unless a view model is supplied.
 */
package cn.garvevel.charger.app.ui.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.garvevel.charger.app.ui.components.Station
import cn.garvevel.charger.data.model.ResAppMenuList
import cn.garvevel.charger.data.model.ResChargingOrders
import cn.garvevel.charger.data.model.ResLatestNews
import cn.garvevel.charger.data.model.ResStationRecommend
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.frame.base.observeSafeAsState

@Composable
internal fun HomeScreenSections(
    homeViewModel: HomeViewModel?,
    coreMenuListState: State<List<ResAppMenuList>>,
    commonMenuListState: State<List<ResAppMenuList>>,
    chargingOrdersState: State<List<ResChargingOrders>>,
    isPrivacyAgreedState: MutableState<Boolean>,
    isLocationAuthorizedState: MutableState<Boolean>,
    showPermissionDialogState: MutableState<Boolean>,
    naviStationState: MutableState<Station?>,
    latestNewsListState: State<List<ResLatestNews>>
) {
    Column(modifier = Modifier.padding(top = 12.dp)) {
        // Each section fades in while sliding down from half its height, staggered by start delay
        AnimatedVisibility(
            visible = coreMenuListState.value.isNotEmpty() || commonMenuListState.value.isNotEmpty(),
            enter = fadeIn(tween(300)) + slideInVertically(tween(300)) { -it / 2 }
        ) {
            // HomeMenuSection rechecks both lists itself. If both lists become empty while the
            // default exit animation still composes this content, nothing is drawn inside it.
            HomeMenuSection(coreMenuListState, commonMenuListState)
        }

        // The banner sits outside any animation and is always composed. Reading the orders value
        // here makes this scope recompose whenever the orders list changes.
        OrderBanner(chargingOrdersState.value)

        val messageReminder by homeViewModel?.messageReminderState.observeSafeAsState(null)
        // When the reminder is null, neither the bar nor its 10 dp spacer is composed.
        messageReminder?.let { reminder ->
            Spacer(modifier = Modifier.height(10.dp))
            MessageReminderBar(reminder) {
                // A tap passes the message-center scheme URI to AppUtils instead of navigating
                // directly.
                AppUtils.openSchemeOperation("garvevel://page/messageCenter")
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        // This is kept as a State rather than a delegated value so the same object can serve the
        // visibility check below and be handed down to HomeStationSection.
        val recommendStationState = homeViewModel?.recommendStation.observeSafeAsState(null)
        // The section needs privacy consent, plus either a recommendation to show or missing
        // location permission to prompt for. For example, with consent given and location granted
        // but no recommendation yet, the section stays hidden until one arrives.
        AnimatedVisibility(
            visible = isPrivacyAgreedState.value &&
                (recommendStationState.value != null || !isLocationAuthorizedState.value),
            enter = fadeIn(tween(300, 200)) + slideInVertically(tween(300, 200)) { -it / 2 }
        ) {
            // The MutableStates are passed down so the card's callbacks can open the permission
            // dialog or set a navigation target that the caller observes.
            HomeStationSection(
                isLocationAuthorizedState,
                recommendStationState,
                showPermissionDialogState,
                naviStationState
            )
        }

        Spacer(modifier = Modifier.height(8.dp))

        AnimatedVisibility(
            visible = latestNewsListState.value.isNotEmpty(),
            enter = fadeIn(tween(300, 400)) + slideInVertically(tween(300, 400)) { -it / 2 }
        ) {
            HomeNewsSection(homeViewModel, latestNewsListState)
        }
    }
}

@Composable
fun HomeMenuSection(
    coreMenuListState: State<List<ResAppMenuList>>,
    commonMenuListState: State<List<ResAppMenuList>>
) {
    val coreMenuList by coreMenuListState
    val commonMenuList by commonMenuListState

    if (coreMenuList.isNotEmpty() || commonMenuList.isNotEmpty()) {
        Column(modifier = Modifier.padding(top = 8.dp)) {
            if (coreMenuList.isNotEmpty()) {
                GuidMenu(menu = coreMenuList)
            }
            if (commonMenuList.isNotEmpty()) {
                GuidMenu(menu = commonMenuList)
            }
        }
    }
}

@Composable
fun HomeStationSection(
    isLocationAuthorized: MutableState<Boolean>,
    recommendStationState: State<ResStationRecommend?>,
    showPermissionDialog: MutableState<Boolean>,
    naviStation: MutableState<Station?>
) = Column { // the card, then the hint below it (AnimatedVisibility would stack them)
    Column(modifier = Modifier.padding(horizontal = 16.dp)) {
        // Authorization and the recommendation are read as plain values here. Every user action
        // leaves through a callback, either to AppUtils or into one of the passed states.
        StationCard(
            isLocationAuthorized = isLocationAuthorized.value,
            recommendStation = recommendStationState.value,
            onRequestAuthorize = { showPermissionDialog.value = true },
            onOpenSettings = { AppUtils.openAppSettings() },
            onNavigate = { lat, lon, name ->
                naviStation.value = naviStationOf(lat, lon, name)
            },
            openEpidemicWeb = { AppUtils.startWeb(NetRes.EpidemicDis, "疫情分布") },
            commonWeb = { title: String, originUrl: String ->
                val finalUrl = when (originUrl) {
                    NetRes.PLATFORMS -> {
                        "${originUrl}"
                    }
                    else -> originUrl
                }

                AppUtils.startWeb(finalUrl, title)
            }
        )
    }

    // The hint appears only while location is unauthorized. It is capped at two lines with an
    // ellipsis, and the 1.5 multiplier on 14 sp gives 21 sp lines.
    if (!isLocationAuthorized.value) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
        ) {
            Text(
                text = "开启位置权限，获取当前位置附近信息，体验更多精彩，您也可以小程序端打开位置服务",
                color = Color(0xFF666666),
                fontSize = 14.sp,
                lineHeight = (14.sp * 1.5f),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

@Composable
fun HomeNewsSection(
    model: HomeViewModel?,
    latestNewsListState: State<List<ResLatestNews>>
) {
    Column(modifier = Modifier.padding(top = 8.dp)) {
        val latestNewsList by latestNewsListState
        // Both a non-empty list and a non-null model are required. The news component reads the
        // expand flag from the model and writes its scroll-in-progress flag back through the
        // callback.
        if (latestNewsList.isNotEmpty() && model != null) {
            MagnetizingTexts(
                vm = model,
                isExpand = model.isExpand,
                onScrollInProgressState = { model.isScrollInProgress = it }
            )
        }
    }
}
