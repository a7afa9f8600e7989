/*
 * Renders a horizontally swipeable carousel of charging orders with Jetpack Compose. OrderBanner
 * puts each ResChargingOrders on a HorizontalPager page and shrinks and fades neighbouring pages
 * by their distance from the current one. OrderCard maps the numeric orderType to an OrderStatus
 * and picks colours and images for it. It then lays out either three figures plus a progress bar
 * or, for the two reserved states, the booked time slot. The private formatters split strings into
 * digit and non-digit runs so numbers draw large and units small, and tapping a card builds a
 * scheme URL through AppUtils and opens it.
 */
package cn.garvevel.charger.app.ui.home

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.lerp

import cn.garvevel.charger.R
import cn.garvevel.charger.app.ui.components.ChargingProgressBar
import cn.garvevel.charger.data.model.ResChargingOrders
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.frame.theme.VoraTheme
import cn.garvevel.frame.theme.orderGreen
import cn.garvevel.frame.theme.orderGreenStart
import cn.garvevel.frame.theme.orderOrange
import cn.garvevel.frame.theme.orderOrangeStart

/**
 * 时长格式化：数字加粗放大，单位缩小
 */
@Composable
private fun formatChargeTime(time: String?, soc: Int?): AnnotatedString {
    // A missing duration becomes a plain dash pair with no span style, so the Text in
    // OrderInfoItem falls back to its inherited font size.
    if (time == null) return AnnotatedString("--")

    // The 即将充满 marker is not split into runs. It shows at 16sp only when a non-zero SOC is known;
    // a null or 0 SOC turns it into a 20sp dash pair instead.
    if (time == "即将充满") {
        return if (soc != null && soc != 0) {
            AnnotatedString("即将充满", SpanStyle(fontSize = 16.sp))
        } else {
            AnnotatedString("--", SpanStyle(fontSize = 20.sp))
        }
    }

    // The two alternatives together match every character, so each run of digits lands in group 1
    // and each run of anything else in group 2. For example 01小时15分 yields 01, 小时, 15 and 分, drawn
    // at 20sp, 12sp, 20sp and 12sp.
    val matches = Regex("(\\d+)|([^\\d]+)").findAll(time)
    // Because the pattern covers every character, this early return is taken only for an empty
    // string.
    if (matches.none()) return AnnotatedString(time)

    return buildAnnotatedString {
        for (match in matches) {
            val number = match.groups[1]?.value
            val text = match.groups[2]?.value
            // Exactly one of the two groups is non-null in each match, so every character of the
            // input is appended exactly once.
            if (number != null) {
                withStyle(SpanStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold)) {
                    append(number)
                }
            } else if (text != null) {
                withStyle(SpanStyle(fontSize = 12.sp, fontWeight = FontWeight.Bold)) {
                    append(text)
                }
            }
        }
    }
}

/**
 * 度数格式化：数字加粗放大，单位缩小
 */
@Composable
private fun formatPower(power: String?): AnnotatedString {
    // Unlike the duration formatter, null becomes a bare 0, and an empty string yields an empty
    // AnnotatedString rather than a fallback.
    if (power == null) return AnnotatedString("0")

    // A decimal such as 1.5 splits into 1, the dot and 5, so the dot is drawn at the 12sp unit
    // size between two 20sp digits.
    val matches = Regex("(\\d+)|([^\\d]+)").findAll(power)
    return buildAnnotatedString {
        for (match in matches) {
            val number = match.groups[1]?.value
            val text = match.groups[2]?.value
            if (number != null) {
                withStyle(SpanStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold)) {
                    append(number)
                }
            } else if (text != null) {
                withStyle(SpanStyle(fontSize = 12.sp, fontWeight = FontWeight.Bold)) {
                    append(text)
                }
            }
        }
    }
}

/**
 * 订单数据项：数值 + 标签
 */
@Composable
private fun OrderInfoItem(
    modifier: Modifier = Modifier,
    value: Any?,
    label: String,
    symbol: String? = null,
    unit: String? = null
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Bottom alignment keeps the 14sp currency symbol level with the bottom of the larger 20sp
        // figure beside it.
        Row(verticalAlignment = Alignment.Bottom) {
            if (symbol != null) {
                Text(
                    text = symbol,
                    modifier = Modifier.padding(end = 2.dp, bottom = 0.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 14.sp
                )
            }
            // An AnnotatedString keeps the sizes set by its spans, and a String gets the 20sp bold
            // style here. Any other type, including null, draws nothing, leaving only the symbol
            // and the label.
            when (value) {
                is AnnotatedString -> Text(
                    text = value,
                    color = MaterialTheme.colorScheme.onSurface
                )

                is String -> Text(
                    text = value,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )

                else -> {}
            }
        }
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 13.sp
        )
    }
}

/**
 * 订单 Banner 轮播组件
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun OrderBanner(
    orders: List<ResChargingOrders>,
    modifier: Modifier = Modifier
) {
    // With no orders nothing is composed at all, so the pager never gets a page count of zero and
    // the modifier takes up no space.
    if (orders.isEmpty()) return

    val pagerState = rememberPagerState(pageCount = { orders.size })

    HorizontalPager(
        state = pagerState,
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 16.dp),
        pageSpacing = 6.dp
    ) { page ->
        val order = orders[page]

        // 计算当前卡片偏移量
        val pageOffset = (pagerState.currentPage - page) + pagerState.currentPageOffsetFraction
        // pageOffset is zero for the settled current page and grows by one per page away, with
        // currentPageOffsetFraction adding the drag progress. For example, currentPage 0, page 1
        // and a fraction of 0.3 give -0.7, so 0.7 feeds the lerps below.
        val absoluteOffset = kotlin.math.abs(pageOffset)

        // Both lerps clamp the distance to 0..1, so pages a full page or more away sit at 0.88
        // height and 0.8 alpha. Continuing the example, 1 - 0.7 = 0.3 gives scaleY 0.88 + 0.12 ×
        // 0.3 = 0.916 and alpha 0.8 + 0.2 × 0.3 = 0.86. Only the vertical axis is scaled, so
        // widths and page spacing stay unchanged.
        OrderCard(
            order = order,
            modifier = Modifier
                .graphicsLayer {
                    // 简单的缩放效果：当前页不缩放（1.0），相邻页缩小一点点
                    scaleY = lerp(0.88f, 1f, 1f - absoluteOffset.coerceIn(0f, 1f))
                    alpha = lerp(0.8f, 1f, 1f - absoluteOffset.coerceIn(0f, 1f))
                }
        )
    }
}

/**
 * 单个订单卡片
 */
@Composable
fun OrderCard(
    order: ResChargingOrders,
    modifier: Modifier = Modifier
) {
    // orderType 1 to 4 map to the four states in that order; any other value falls back to
    // charging for the theme and the layout.
    val status = when (order.orderType) {
        1 -> OrderStatus.CHARGING
        2 -> OrderStatus.DISCHARGING
        3 -> OrderStatus.RESERVED
        4 -> OrderStatus.RESERVED_CHARGE
        else -> OrderStatus.CHARGING
    }

    // Each state's fallback text is used only when orderTypeText is null. Charging and reserved
    // charge share the green colour, background and car image, while discharging and reserved
    // discharge share the orange set.
    val theme = when (status) {
        OrderStatus.CHARGING -> OrderTheme(
            statusText = order.orderTypeText ?: "正在充电中...",
            primaryColor = orderGreen,
            bgImage = R.drawable.bg_order_card,
            statusImage = R.drawable.icon_car_chagring,
            progressGradient = Brush.verticalGradient(listOf(orderGreenStart, orderGreen))
        )

        OrderStatus.DISCHARGING -> OrderTheme(
            statusText = order.orderTypeText ?: "正在放电中...",
            primaryColor = orderOrange,
            bgImage = R.drawable.bg_order_card_orange,
            statusImage = R.drawable.icon_car_chagring_orange,
            progressGradient = Brush.verticalGradient(listOf(orderOrangeStart, orderOrange))
        )

        OrderStatus.RESERVED -> OrderTheme(
            statusText = order.orderTypeText ?: "已预约放电",
            primaryColor = orderOrange,
            bgImage = R.drawable.bg_order_card_orange,
            statusImage = R.drawable.icon_car_chagring_orange,
            progressGradient = Brush.verticalGradient(listOf(orderOrangeStart, orderOrange))
        )

        OrderStatus.RESERVED_CHARGE -> OrderTheme(
            statusText = order.orderTypeText ?: "已预约充电",
            primaryColor = orderGreen,
            bgImage = R.drawable.bg_order_card,
            statusImage = R.drawable.icon_car_chagring,
            progressGradient = Brush.verticalGradient(listOf(orderGreenStart, orderGreen))
        )
    }

    // The card has a fixed 160dp height. The painted background fills the clipped rounded shape, a
    // 40dp header sits on top, and the white panel takes the rest.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(160.dp)
            .clip(RoundedCornerShape(16.dp))
            .paint(
                painterResource(id = theme.bgImage),
                contentScale = ContentScale.FillBounds
            )
            .clickable {
                // 按订单类型选择页面路径
                val path = when (order.orderType) {
                    // Paths are chosen from the raw orderType rather than the derived status; for
                    // any type outside 1 to 4, an empty path is handed to createUniAppScheme.
                    1 -> "pages/charging/index"
                    2 -> "pages/v2g/discharging/index"
                    3 -> "pages/v2g/order-detail/index"
                    4 -> "pages/order-detail/index"
                    else -> ""
                }

                // The order id is sent under both the orderId and id keys, and a null id becomes
                // an empty string for each.
                val schemeUrl = AppUtils.createUniAppScheme(
                    path,
                    mapOf(
                        "orderId" to order.id.orEmpty(),
                        "id" to order.id.orEmpty()
                    )
                )

                AppUtils.openSchemeOperation(schemeUrl)
            }
    ) {
        // The header box has a fixed 40dp height, and the panel below fills whatever height
        // remains via fillMaxSize.
        Column(modifier = Modifier.fillMaxSize()) {
            // --------------- Header: 状态和枪号 ---------------
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp) // Header Fixed height
                    .padding(horizontal = 16.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 左侧：状态
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painterResource(R.drawable.icon_white_lightning),
                            null,
                            Modifier.size(16.dp)
                        )
                        Spacer(Modifier.width(4.dp))
                        Text(
                            text = theme.statusText,
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    }

                    // 右侧：枪号
                    val gunNo = order.ownerConnectorId ?: ""
                    // Connector ids longer than 17 characters are cut to their first 17 followed
                    // by an ellipsis, so a 20-character id shows 17 characters plus three dots. A
                    // null id leaves the prefix with nothing after it.
                    Text(
                        text = "充电枪编号 ${if (gunNo.length > 17) gunNo.substring(0, 17)+"..." else gunNo}",
                        color = Color.White.copy(alpha = 0.8f),
                        fontSize = 12.sp
                    )
                }
            }


            // --------------- Card Content (White background) ---------------
            // 使用 Surface 圆角背景
            Box(
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .padding(bottom = 4.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(MaterialTheme.colorScheme.surface)
                    .fillMaxSize()
            ) {

                // Charging and discharging show three equal-weight figures and a progress bar. The
                // two reserved states show only the booked time and a caption.
                Column(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                ) {
                    Spacer(Modifier.height(8.dp))

                    // 主要数据
                    if (status != OrderStatus.RESERVED && status != OrderStatus.RESERVED_CHARGE) {
                        // 3列统一展示
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.Bottom
                        ) {
                            // 1. 充电费用/放电收益
                            // 货币符号 (¥) 紧排数字
                            OrderInfoItem(
                                modifier = Modifier.weight(1f),
                                value = order.chargingMoney ?: "0.00",
                                label = if (status == OrderStatus.CHARGING) "充电费用" else "放电收益",
                                symbol = "¥"
                            )

                            // 2. 充电/放电度数
                            OrderInfoItem(
                                modifier = Modifier.weight(1f),
                                value = formatPower(order.chargingPower ?: "0度")
                                ,
                                label = if (status == OrderStatus.CHARGING) "充电度数" else "放电度数"
                            )

                            // 3. 充电/放电时长
                            // 计算时长逻辑：正在充电 + chargingSoc 大于 0 -> 剩余时间
                            val isCharging = status == OrderStatus.CHARGING
                            // Remaining time replaces elapsed time only while charging with a
                            // positive SOC. Discharging always shows elapsed time even when an SOC
                            // is present, as the preview order with SOC 45 does.
                            val showRemainingTime =
                                isCharging && (order.chargingSoc ?: 0) > 0

                            val durationValue =
                                if (showRemainingTime) order.expectedDuration else order.chargingHour

                            val durationLabel =
                                if (showRemainingTime) "剩余时间" else (if (isCharging) "充电时长" else "放电时长")

                            // The SOC is passed along so that formatChargeTime's 即将充满 case can
                            // fall back to a dash when no SOC is known.
                            OrderInfoItem(
                                modifier = Modifier.weight(1f),
                                value = formatChargeTime(durationValue, order.chargingSoc),
                                label = durationLabel
                            )
                        }

                        // 下半部分：电池块进度条 (充电中或放电中)
                        val soc = order.chargingSoc ?: 0

                        // A known SOC maps straight to a fraction, so 17 becomes 0.17. A zero or
                        // missing SOC instead drives an indeterminate loop.
                        val displayFraction = if (soc > 0) {
                            soc / 100f
                        } else {
                            // 无 SOC 时循环播放进度动画
                            val infiniteTransition =
                                rememberInfiniteTransition(label = "chargingProgress")
                            // The transition is remembered only inside this branch, so it exists
                            // only while SOC is zero or missing. Its value sweeps from 0 to 1
                            // linearly over 10 seconds, then jumps back to 0.
                            val animatedFraction by infiniteTransition.animateFloat(
                                initialValue = 0f,
                                targetValue = 1f,
                                animationSpec = infiniteRepeatable(
                                    animation = tween(durationMillis = 10000, easing = LinearEasing),
                                    repeatMode = RepeatMode.Restart
                                ), label = "progress"
                            )
                            animatedFraction
                        }

                        // showPercent follows the SOC rather than the fraction, so the looping
                        // animation is drawn without a percentage.
                        ChargingProgressBar(
                            chargingPercent = displayFraction,
                            primaryColor = theme.primaryColor,
                            modifier = Modifier
                                .fillMaxWidth(0.65f),
                            showPercent = soc > 0
                        )
                    } else {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // A missing orderTime renders as an empty line. Money, power and
                            // duration are not shown in the reserved states at all.
                            val timeSegment = order.orderTime ?: ""
                            // 预约时段
                            Text(
                                text = timeSegment,
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }

                        // The caption follows the derived status, so only orderType 4 gets the
                        // charge wording and orderType 3 gets the discharge wording.
                        Text(
                            text = if (status == OrderStatus.RESERVED_CHARGE) "已预约充电时段" else "已预约放电时段",
                            fontSize = 14.sp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            modifier = Modifier.padding(top = 4.dp)
                        )
                    }
                }

                // The image is declared after the Column, so it layers above the figures at half
                // opacity. The 10dp offset pushes it past the bottom-end corner, and the panel's
                // rounded clip trims the overflow.
                Image(
                    painterResource(theme.statusImage),
                    null,
                    Modifier
                        .size(100.dp)
                        .align(Alignment.BottomEnd)
                        .offset(10.dp, 10.dp),
                    contentScale = ContentScale.Fit,
                    alpha = 0.5f
                )
            }
        }
    }
}

@Preview
@Composable
fun OrderBannerPreview() {
    VoraTheme {
        // The preview mixes a power string with a unit and one without, plus a discharging order
        // with SOC 45. One pager therefore shows the green and orange themes and elapsed-time
        // formatting such as 00, the colon and 45.
        val mockOrders = listOf(
            ResChargingOrders(
                id = "1",
                chargingPower = "20度", // 模拟带单位的情况
                chargingHour = "01小时15分",
                chargingMoney = "8.50",
                orderType = 1
            ),
            ResChargingOrders(
                id = "2",
                chargingPower = "30",
                chargingHour = "00:45",
                chargingMoney = "15.00",
                orderType = 2,
                orderTypeText = "正在放电...",
                expectedDuration = "00:20", // 预计剩余时间
                chargingSoc = 45,
            ),
        )
        Column {
            OrderBanner(orders = mockOrders)
        }
    }
}

@Preview
@Composable
fun OrderReseCardPreview() {
    VoraTheme {
        // orderType 4 resolves to the reserved-charge layout, so only orderTime and the caption
        // are drawn; the money, power and duration values set here never appear.
        val mockOrder = ResChargingOrders(
            id = "4",
            chargingPower = "0度",
            chargingHour = "已预约",
            chargingMoney = "预估 0.00-20.00",
            orderType = 4,
            orderTypeText = "已预约充电",
            orderTime = "2024-02-14 11:28", // 预约时段
            expectedDuration = "已预约",    // 时长显示已预约
            chargingSoc = null,
        )

        OrderCard(order = mockOrder)
    }
}

@Preview
@Composable
fun OrderCardPreview() {
    VoraTheme {
        // The first order has SOC 0, so it shows a charging time of 100 and the looping bar. The
        // second has SOC 17, so it shows a remaining time of 380 and a bar at 0.17 with its
        // percentage.
        val bannerData = listOf(
            ResChargingOrders(
                id = "1",
                orderType = 1,
                orderTypeText = "正在充电",
                chargingPower = "1.5",
                chargingHour = "100",
                chargingMoney = "200",
                expectedDuration = "260",
                chargingSoc = 0,
            ), // 正在充电
            ResChargingOrders(
                id = "2",
                orderType = 1,
                orderTypeText = "充电中",
                chargingPower = "0.25",
                chargingHour = "100",
                chargingMoney = "100",
                expectedDuration = "380",
                chargingSoc = 17,
            ) // 充电中，带 SOC
        )
        OrderBanner(orders = bannerData)
    }
}
