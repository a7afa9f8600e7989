/*
 * A sealed set of settings destinations, each a singleton holding its navigation route string, so
 * when-expressions over them can be exhaustive.
 */
package cn.garvevel.charger.app.ui.setting

sealed class SettingRoute(val route: String) {
    object Main : SettingRoute("main")//主设置页
    object Profile : SettingRoute("profile")//个人资料
    object AccountSecurity : SettingRoute("account_security")//账户与安全
    object SetPassword : SettingRoute("set_password")//设置密码
    object AboutUs : SettingRoute("about_us")//关于我们
    object UserProtocol : SettingRoute("user_protocol")//隐私协议

}
