package cn.garvevel.charger.app.ui.setting

/**
 * 设置页的一行：名称、右侧文字、是否有箭头、点击后去的页面
 */
data class SettingItem(
    val label: String,
    val value: String = "",
    val showArrow: Boolean = true,
    val route: SettingRoute? = null
)

val MainSettingItems = listOf(
    SettingItem("个人资料", route = SettingRoute.Profile),
    SettingItem("账号安全", route = SettingRoute.AccountSecurity),
    SettingItem("用户协议", route = SettingRoute.UserProtocol),
    SettingItem("关于我们", route = SettingRoute.AboutUs),
)

val ProfileSettingItems = listOf(SettingItem("头像"), SettingItem("昵称"), SettingItem("名称"))

val AccountSecurityItems = listOf(
    SettingItem("手机号"),
    SettingItem("设置密码", route = SettingRoute.SetPassword),
    SettingItem("注销"),
)

/** 顺序即协议类型：1 用户服务协议，2 隐私条款 */
val LinkItems = listOf(SettingItem("用户服务协议"), SettingItem("隐私条款"))

/** 顺序：验证码、密码、确认密码 */
val setPasswordFields = listOf(SettingItem("验证码"), SettingItem("密码"), SettingItem("确认密码"))
