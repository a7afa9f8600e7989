/*
 * Previews QuickActionsGrid on its own, without system UI, fed with a fixed list of menu entries
 * instead of loaded data.
 */
package cn.garvevel.charger.app.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import cn.garvevel.charger.data.model.ResAppMenuList

@Preview(showBackground = true, name = "快捷入口")
@Composable
private fun HomeScreenQuickActionsPreview() {
    // Five entries are passed and only the first sets a badge, so badged and unbadged items appear
    // side by side in one grid.
    QuickActionsGrid(
        commonMenuList = listOf(
            ResAppMenuList(badge = "促", icon = "", name = "扫码充电"),
            ResAppMenuList(icon = "", name = "查找电站"),
            ResAppMenuList(icon = "", name = "一键找桩"),
            ResAppMenuList(icon = "", name = "会员中心"),
            ResAppMenuList(icon = "", name = "我的订单"),
        ),
    )
}
