/*
 * Builds the home tab in Compose: HomeScreen reads banner, popup-ad, menu, order and news LiveData
 * from a possibly null HomeViewModel. It also keeps small remembered flags for privacy, location
 * permission, the permission dialog, the navigation target and ad closing, and hands them to
 * HomeScreenSections. A lifecycle observer refreshes data and starts order polling on each resume
 * and stops polling on pause. The helpers turn models into UI: menus into a four-column grid whose
 * taps go through openMenu's login check, recommended stations into navigation requests wrapped as
 * a lightweight Station by naviStationOf, and news into single-line tappable rows.
 */
package cn.garvevel.charger.app.ui.home

import android.Manifest
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import cn.garvevel.charger.app.login.LoginActivity
import cn.garvevel.charger.app.ui.components.ConfirmDialog
import cn.garvevel.charger.app.ui.components.MapNaviSheet
import cn.garvevel.charger.app.ui.components.Station
import cn.garvevel.charger.data.model.RecommendStation
import cn.garvevel.charger.data.model.ResAppMenuList
import cn.garvevel.charger.data.model.ResData.ResChannelAd
import cn.garvevel.charger.data.model.ResLatestNews
import cn.garvevel.charger.data.model.ResStationRecommend
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.CacheUtil
import cn.garvevel.frame.base.observeSafeAsState
import cn.garvevel.frame.base.requireViewModel
import cn.garvevel.frame.theme.brandGreen
import coil.compose.AsyncImage
import com.blankj.utilcode.util.PermissionUtils

/**
 * 首页：轮播广告、首页弹窗广告，其余板块见 HomeScreenSections
 */
@Composable
fun HomeScreen(onRequestLocation: () -> Unit = {}) {
    // requireViewModel can give null here, so every ViewModel access below goes through ?. rather
    // than assuming a ViewModel exists.
    val viewModel = requireViewModel<HomeViewModel>()
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val bannerList by viewModel?.bannerList.observeSafeAsState(null)
    val adList by viewModel?.adList.observeSafeAsState(null)
    // These states are remembered per composition and passed on as MutableState, so code that
    // receives them can write them back; PermissionSection, for example, sets
    // showPermissionDialog, which opens the dialog below.
    val isPrivacyAgreed = remember { mutableStateOf(CacheUtil.isPrivacyAgreed()) }
    // This starts as false and is only brought up to date by the ON_RESUME handler, which checks
    // the coarse location permission.
    val isLocationAuthorized = remember { mutableStateOf(false) }
    val showPermissionDialog = remember { mutableStateOf(false) }
    val naviStation = remember { mutableStateOf<Station?>(null) }
    // Once true, the popup ad stays hidden for as long as this composition lives, even if adList
    // later emits a new list.
    val adClosed = remember { mutableStateOf(false) }

    // 每次回到首页：刷新权限状态与首页数据，并开始订单轮询；离开时停止轮询
    DisposableEffect(lifecycleOwner) {
        // Re-reading the flags on every resume picks up changes made while the screen was away,
        // such as a permission granted on the settings page that the 去设置 button opens.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                isPrivacyAgreed.value = CacheUtil.isPrivacyAgreed()
                isLocationAuthorized.value = PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
                viewModel?.refreshHomeData(context)
                viewModel?.startOrderPolling()
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                viewModel?.stopOrderPolling()
            }
        }
        // The observer is added before the effect's result is built. That result is whatever
        // HomeScreenDisposableEffect returns for this owner, observer and ViewModel, and the whole
        // effect reruns when lifecycleOwner changes.
        lifecycleOwner.lifecycle.addObserver(observer)
        HomeScreenDisposableEffect(lifecycleOwner, observer, viewModel)
    }

    // Confirming only closes the dialog and calls onRequestLocation; isLocationAuthorized is
    // refreshed at the next ON_RESUME, not here.
    if (showPermissionDialog.value) {
        ConfirmDialog(
            title = "温馨提示",
            message = "为更准确地为您推荐充电场站，\n我们需要获取您的位置信息，\n请您确认是否授权。",
            onDismiss = { showPermissionDialog.value = false },
            onConfirm = {
                showPermissionDialog.value = false
                onRequestLocation()
            }
        )
    }
    // MapNaviSheet is always composed, but its first argument shows it only while naviStation
    // holds a station. The 0.0 and empty-name fallbacks only fill the hidden case, and dismissing
    // the sheet clears naviStation.
    MapNaviSheet(
        naviStation.value != null,
        naviStation.value?.lat ?: 0.0,
        naviStation.value?.lng ?: 0.0,
        naviStation.value?.name ?: "",
    ) { naviStation.value = null }

    // The popup is the first ad whose hasMedia() is true; a null list or a list with no such ad
    // gives null, and no dialog is shown.
    val popup = adList?.firstOrNull { it.hasMedia() }
    if (popup != null && !adClosed.value) {
        // The effect is keyed on popup, so the tag is written once when a popup first shows, and
        // again only if a different ad becomes the popup, not on every recomposition.
        LaunchedEffect(popup) { CacheUtil.setShowAdTag("${ResChannelAd.POSITION_HOME_DIALOG}") }
        // Dismissing the dialog, tapping the image and pressing the close button all set adClosed.
        // Tapping the image also opens the ad's jumpAddress after setting the flag.
        Dialog(onDismissRequest = { adClosed.value = true }) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                AsyncImage(
                    popup.firstMedia().url, popup.adPrompt,
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .clickable {
                            adClosed.value = true
                            AppUtils.openSchemeOperation(popup.jumpAddress)
                        },
                    contentScale = ContentScale.FillWidth
                )
                TextButton(onClick = { adClosed.value = true }) { Text("关闭", color = MaterialTheme.colorScheme.surface) }
            }
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .verticalScroll(rememberScrollState())
    ) {
        // The pager is composed only for a non-empty banner list. aspectRatio(2.5f) derives the
        // height from the width: on a 360dp screen, less 32dp of side padding, that gives 328dp by
        // 131.2dp.
        bannerList?.takeIf { it.isNotEmpty() }?.let { ads ->
            HorizontalPager(
                rememberPagerState { ads.size },
                Modifier
                    .padding(start = 16.dp, end = 16.dp, top = 12.dp)
                    .fillMaxWidth()
                    .aspectRatio(2.5f)
                    .clip(RoundedCornerShape(12.dp))
            ) { page ->
                AsyncImage(
                    ads[page].firstMedia()?.url, ads[page].adPrompt,
                    Modifier
                        .fillMaxSize()
                        .clickable { AppUtils.openSchemeOperation(ads[page].jumpAddress) },
                    contentScale = ContentScale.Crop
                )
            }
        }
        // The menu, order and news lists are passed as State objects, not values, so they are read
        // inside HomeScreenSections, and each starts from an empty list.
        HomeScreenSections(
            viewModel,
            viewModel?.coreMenuList.observeSafeAsState(emptyList()),
            viewModel?.commonMenuList.observeSafeAsState(emptyList()),
            viewModel?.chargingOrders.observeSafeAsState(emptyList()),
            isPrivacyAgreed,
            isLocationAuthorized,
            showPermissionDialog,
            naviStation,
            viewModel?.latestNews.observeSafeAsState(emptyList())
        )
        // A Spacer with 8dp padding on every side measures 16dp by 16dp, which leaves that gap at
        // the end of the scroll.
        Spacer(Modifier.padding(8.dp))
    }
}

/**
 * 首页消息提醒栏的状态
 */
data class MessageReminderUiState(val title: String, val timeText: String, val timeTag: String?)

enum class OrderStatus { CHARGING, DISCHARGING, RESERVED, RESERVED_CHARGE }

/**
 * 网页地址
 */
object NetRes {
    // The addresses of these pages are not known; no card links to them yet.
    const val EpidemicDis = ""
    const val PLATFORMS = ""
}

@Composable
fun MessageReminderBar(uiState: MessageReminderUiState, onClick: () -> Unit = {}) {
    Row(
        Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("消息", color = brandGreen, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.width(8.dp))
        Text(uiState.title, Modifier.weight(1f), fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // timeTag, when present, replaces timeText; meanwhile the weighted title takes the
        // remaining width and ellipsizes.
        Text(
            uiState.timeTag ?: uiState.timeText,
            Modifier.padding(start = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp
        )
    }
}

/**
 * 打开菜单的跳转地址；需要登录而未登录时先去登录，登录后再跳转
 */
fun openMenu(menu: ResAppMenuList) {
    // loginLimit is nullable, so only an explicit true sends a logged-out user to login; null or
    // false open the address directly.
    if (menu.loginLimit == true && !CacheUtil.isLogin()) {
        AppUtils.openSchemeOperation(LoginActivity.ROUTER_PATH, LoginActivity.LoginSchemeData(true, menu.jumpAddress))
    } else {
        AppUtils.openSchemeOperation(menu.jumpAddress)
    }
}

/**
 * 菜单图标网格，每行 4 个，带角标
 */
@Composable
fun GuidMenu(menu: List<ResAppMenuList>) {
    Column(
        Modifier
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))
            .padding(vertical = 8.dp)
    ) {
        // chunked(4) splits the list into rows of four, and the last row may be shorter.
        menu.chunked(4).forEach { row ->
            Row {
                row.forEach { item ->
                    Column(
                        Modifier
                            .weight(1f)
                            .clickable { openMenu(item) }
                            .padding(vertical = 8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Box {
                            AsyncImage(item.icon, item.name, Modifier.size(36.dp))
                            // The badge is drawn only for a non-empty badge string, overlaid on
                            // the icon's top-end corner inside the Box.
                            if (!item.badge.isNullOrEmpty()) {
                                Text(
                                    item.badge.orEmpty(),
                                    Modifier
                                        .align(Alignment.TopEnd)
                                        .background(MaterialTheme.colorScheme.error, RoundedCornerShape(6.dp))
                                        .padding(horizontal = 3.dp),
                                    color = MaterialTheme.colorScheme.onError,
                                    fontSize = 9.sp
                                )
                            }
                        }
                        Text(item.name.orEmpty(), fontSize = 12.sp, maxLines = 1)
                    }
                }
                // Short rows are padded with weighted spacers so every cell keeps a quarter of the
                // width. For example, 6 items give rows of 4 and 2, and the second row gets 2
                // spacers.
                repeat(4 - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

@Composable
fun QuickActionsGrid(
    modifier: Modifier = Modifier,
    coreMenuList: List<ResAppMenuList> = emptyList(),
    commonMenuList: List<ResAppMenuList> = emptyList()
) {
    Column(modifier) {
        // Each non-empty list gets its own GuidMenu card, and an empty list draws nothing.
        if (coreMenuList.isNotEmpty()) GuidMenu(coreMenuList)
        if (commonMenuList.isNotEmpty()) GuidMenu(commonMenuList)
    }
}

@Composable
fun CoreMenuSection(coreMenuList: State<List<ResAppMenuList>>, commonMenuList: State<List<ResAppMenuList>>) =
    HomeMenuSection(coreMenuList, commonMenuList)

/**
 * 导航用的电站，只带名称与坐标
 */
internal fun naviStationOf(lat: Double, lon: Double, name: String) = Station(
    id = 0, stationStatus = 0, name = name, distance = "", price = "", isCollected = false,
    tags = emptyList(), fastIdle = 0, fastTotal = 0, slowIdle = 0, slowTotal = 0,
    marketingText = null, lat = lat, lng = lon
)

/**
 * 首页推荐电站卡片：未授权定位时提示授权，否则列出精品、最近、特惠电站，可导航
 */
@Composable
fun StationCard(
    isLocationAuthorized: Boolean,
    recommendStation: ResStationRecommend?,
    onRequestAuthorize: () -> Unit,
    onOpenSettings: () -> Unit,
    onNavigate: (Double, Double, String) -> Unit,
    openEpidemicWeb: () -> Unit,
    commonWeb: (String, String) -> Unit
) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))
            .padding(12.dp)
    ) {
        Text("推荐电站", fontSize = 16.sp, fontWeight = FontWeight.Bold)
        // Without location permission the card shows only the prompt row, and return@Column stops
        // before the station rows, so recommendStation is not read.
        if (!isLocationAuthorized) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("未开启定位，无法推荐附近电站", Modifier.weight(1f), fontSize = 13.sp)
                TextButton(onClick = onOpenSettings) { Text("去设置", color = MaterialTheme.colorScheme.onSurfaceVariant) }
                TextButton(onClick = onRequestAuthorize) { Text("开启定位", color = brandGreen) }
            }
            return@Column
        }
        // The three categories always appear in this fixed order. An entry is skipped when its
        // station is null or its stationName is null or empty, so the station!! below only runs on
        // a non-null station.
        listOf(
            "精品电站" to recommendStation?.boutiqueStation,
            "离我最近" to recommendStation?.nearestStation,
            "特惠电站" to recommendStation?.specialOfferStation,
        ).forEach { (label, station) ->
            if (station?.stationName.isNullOrEmpty()) return@forEach
            // A missing coordinate becomes 0.0 and a missing name an empty string in the
            // navigation callback.
            RecommendStationRow(label, station!!) {
                onNavigate(station.stationLat ?: 0.0, station.stationLng ?: 0.0, station.stationName.orEmpty())
            }
        }
    }
}

@Composable
private fun RecommendStationRow(label: String, station: RecommendStation, onNavigate: () -> Unit) {
    Row(Modifier.padding(top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text("$label  ${station.stationName}", fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The subtitle joins the non-blank parts with two spaces. For example, distanceText
            // "2.1km", chargePriceText "1.2" and one tag with freeNum 3 and totalNum 8 give "2.1km
            // 1.2元/度  <typeText> 闲3/8"; a blank price is dropped before the 元/度 suffix is added.
            Text(
                listOfNotNull(
                    station.distanceText,
                    station.chargePriceText?.takeIf { it.isNotBlank() }?.let { "${it}元/度" },
                    station.connectorTags?.joinToString(" ") { "${it.typeText} 闲${it.freeNum}/${it.totalNum}" }
                ).filter { it.isNotBlank() }.joinToString("  "),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp
            )
        }
        TextButton(onClick = onNavigate) { Text("导航", color = brandGreen) }
    }
}

/**
 * Adapts StationCard for the home screen: 去设置 opens the app settings page, and naviStationOf wraps
 * the navigation coordinates into a Station for onStationClick. The epidemic and web callbacks do
 * nothing.
 */
@Composable
fun RecommendedStations(
    isLocationAuthorized: Boolean,
    recommendStation: ResStationRecommend?,
    onShowLocationDialog: () -> Unit,
    onStationClick: (Station) -> Unit
) = StationCard(
    isLocationAuthorized, recommendStation, onShowLocationDialog, { AppUtils.openAppSettings() },
    { lat, lon, name -> onStationClick(naviStationOf(lat, lon, name)) }, {}, { _, _ -> }
)

/**
 * Writes into the caller's MutableState holders: the location prompt sets showPermissionDialog,
 * and a navigation tap sets naviStation.
 */
@Composable
fun PermissionSection(
    isLocationAuthorized: MutableState<Boolean>,
    stationRecommend: ResStationRecommend?,
    showPermissionDialog: MutableState<Boolean>,
    naviStation: MutableState<Station>
) = Column(Modifier.padding(horizontal = 16.dp)) {
    RecommendedStations(isLocationAuthorized.value, stationRecommend, { showPermissionDialog.value = true }) {
        naviStation.value = it
    }
}

/**
 * 最新要闻：收起时只露出一条，展开后可滚动查看全部；点击查看详情
 */
@Composable
fun MagnetizingTexts(vm: HomeViewModel, isExpand: Boolean, onScrollInProgressState: (Boolean) -> Unit) {
    val news by vm.latestNews.observeSafeAsState(emptyList())
    val listState = rememberLazyListState()
    // Because the effect is keyed on isScrollInProgress, the callback fires once each time a
    // scroll starts or stops, and once with false on first composition.
    LaunchedEffect(listState.isScrollInProgress) { onScrollInProgressState(listState.isScrollInProgress) }
    Column(
        Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))
            .padding(12.dp)
    ) {
        // The toggle flips the isExpand parameter and writes the result into the ViewModel; the
        // new value reaches this composable only when the caller passes it back in.
        Row(Modifier.clickable { vm.isExpand = !isExpand }) {
            Text("最新要闻", Modifier.weight(1f), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text(if (isExpand) "收起" else "展开", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
        }
        // The 36dp cap leaves room for about one 8dp-padded row when collapsed; when expanded, the
        // list scrolls within 240dp.
        LazyColumn(Modifier.heightIn(max = if (isExpand) 240.dp else 36.dp), listState) {
            items(news) { item -> NewsRow(item) { vm.viewNewsDetail(it) } }
        }
    }
}

@Composable
private fun NewsRow(item: ResLatestNews, onNewsClick: (Long) -> Unit) {
    Text(
        item.title.orEmpty(),
        Modifier
            .fillMaxWidth()
            .clickable {
                // The click callback always runs first and reports a missing id as 0; the link is
                // then opened only when it is present and not blank.
                onNewsClick(item.id ?: 0)
                item.link?.takeIf { it.isNotBlank() }?.let { AppUtils.openSchemeOperation(it) }
            }
            .padding(vertical = 8.dp),
        fontSize = 14.sp,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

@Composable
fun LatestNews(latestNewsList: List<ResLatestNews>, onNewsClick: (Long) -> Unit) =
    Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.Top) {
        // Unlike MagnetizingTexts, this draws every row in a plain Column, with no height cap and
        // no scrolling of its own.
        latestNewsList.forEach { NewsRow(it, onNewsClick) }
    }

@Composable
fun LatestNewsSection(viewModel: HomeViewModel?, latestNewsList: State<List<ResLatestNews>>) =
    HomeNewsSection(viewModel, latestNewsList)
