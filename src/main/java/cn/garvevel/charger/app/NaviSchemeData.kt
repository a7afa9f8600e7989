/*
 * Holds a navigation target's coordinates, display name and map choice, serializable by both
 * kotlinx and Java.
 */
package cn.garvevel.charger.app

import kotlinx.serialization.Serializable

@Serializable
data class NaviSchemeData(
    val lng: Double = 0.0,
    val lat: Double = 0.0,
    val destName: String = "目的地",
    val mapType: String = "",
) : java.io.Serializable
