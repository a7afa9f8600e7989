/*
 * Builds a composable that renders OrderBanner with three hard-coded ResChargingOrders, so the
 * banner can be shown without any loaded order data.
 */
package cn.garvevel.charger.app.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cn.garvevel.charger.data.model.ResChargingOrders

/**
 * Each sample order uses a different flag value and sets only some fields. The omitted fields take
 * the ResChargingOrders defaults, and the bare Modifier adds no layout changes.
 */
val orderBannerSample: @Composable () -> Unit = {

    val demoOrders = listOf(
        ResChargingOrders(
            charging_minutes = "1小时2分",
            charging_power = "54.21",
            battery = 52,
            flag = 1,
            title = "正在充电中..."
        ),
        ResChargingOrders(
            title = "正在放电中...",
            battery = 35,
            change_power = "15",
            charging_power = "20.00",
            flag = 2
        ),
        ResChargingOrders(
            title = "已预约放电",
            flag = 3,
            reservation = "2025-07-30 8:00-9:00"
        )
    )
    OrderBanner(demoOrders, modifier = Modifier)
}
