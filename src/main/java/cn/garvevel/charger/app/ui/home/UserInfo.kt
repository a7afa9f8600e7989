/*
 * Holds user profile values where only name and phone are required; balance and counts default to
 * zero strings, and avatarUrl to null.
 */
package cn.garvevel.charger.app.ui.home

import cn.garvevel.charger.R

data class UserInfo(
    val name: String,
    val phone: String,
    val avatarUrl: String? = null,
    val avatarRes: Int = R.drawable.icon_none_user,
    val balance: String = "0.00",
    val couponCount: String = "0",
    val cardCount: String = "0",
    val companyName: String = "",
    val balanceLimit: String = ""
)
