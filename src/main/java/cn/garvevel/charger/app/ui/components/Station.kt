package cn.garvevel.charger.app.ui.components

import java.io.Serializable

/**
 * Serializable, so StationTag and any field type added later must also be serializable, or
 * serialization fails.
 */
data class Station(
    val id: Long,
    val stationStatus: Int,
    val name: String,
    val nameHtml: String? = null,
    val imageUrl: String? = null,
    val distance: String,
    val price: String,
    val isCollected: Boolean,
    val tags: List<StationTag>,
    val fastIdle: Int,
    val fastTotal: Int,
    val slowIdle: Int,
    val slowTotal: Int,
    val marketingText: String?,
    val lat: Double = 0.0,
    val lng: Double = 0.0
) : Serializable
