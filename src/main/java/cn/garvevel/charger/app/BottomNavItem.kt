/*
 * Holds one bottom navigation entry: its label, its drawable resource icon and its destination
 * route.
 */
package cn.garvevel.charger.app

import androidx.annotation.DrawableRes

data class BottomNavItem(val title: String, @DrawableRes val icon: Int, val route: Any)
