/*
 * Plain mutable holder for one menu item's display, jump, sort and login-limit values.
 */
package cn.garvevel.charger.data.model

/**
 * Every property is nullable but defaults to empty, zero or false, so a no-argument instance holds
 * no nulls until one is assigned.
 */
data class ResAppMenuList(
    var badge: String? = "",
    var channelList: List<String>? = listOf(),
    var clickEventId: String? = "",
    var displayEventId: String? = "",
    var icon: String? = "",
    var iconType: Int? = 0,
    var id: Long? = 0L,
    var jumpAddress: String? = "",
    var jumpType: String? = "",
    var loginLimit: Boolean? = false,
    var name: String? = "",
    var sort: Int? = 0,
)
