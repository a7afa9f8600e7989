/*
 * Holds a title, an Int icon value and a scheme string.
 */
package cn.garvevel.charger.app.ui.home

data class QuickAction(val title: String, val icon: Int, val scheme: String)
