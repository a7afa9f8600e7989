/*
 * Converts the list and detail station API responses into one Serializable UI model for Compose
 * screens. Both converters replace missing values with zero, empty or false defaults. They take
 * connector counts from the first fast and the first slow connector tag. They turn each tag's
 * color strings into Compose colors through parseColor, which falls back to the caller's default
 * colors.
 */
package cn.garvevel.charger.app.ui.components

import androidx.compose.ui.graphics.Color
import cn.garvevel.charger.data.model.ResStationDetail
import cn.garvevel.charger.data.model.ResStationList
import java.io.Serializable

/**
 * Because it implements Serializable, serializing a Station also serializes every StationTag in
 * tags; lat and lng fall back to 0.0 when the source has no coordinates.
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

/**
 * Extension function to convert ResStationList API model to UI Station model
 */
fun ResStationList.toUIModel(
    defaultTagColor: Color = Color(0xFF999999),
    defaultTagBorderColor: Color = Color(0xFF999999)
): Station {
    // Only the first tag whose typeText contains 快 counts as fast, and only the first containing 慢
    // counts as slow. With no match the idle and total counts become 0, and a tag containing both
    // characters feeds both.
    val fastConnector = connectorTags?.firstOrNull { it?.typeText?.contains("快") == true }
    val slowConnector = connectorTags?.firstOrNull { it?.typeText?.contains("慢") == true }

    return Station(
        id = id ?: 0,
        stationStatus = stationStatus ?: 0,
        name = stationName ?: "",
        nameHtml = stationNameHtml,
        imageUrl = stationImgUrl,
        distance = distanceText ?: "",
        price = chargePriceText ?: "",
        isCollected = ifFavorite ?: false,
        tags = tags?.mapNotNull { tag ->
            tag?.let {
                StationTag(
                    text = it.content ?: "",
                    color = parseColor(it.color, defaultTagColor),
                    borderColor = parseColor(it.borderColor, defaultTagBorderColor)
                )
            }
        } ?: emptyList(),
        fastIdle = fastConnector?.freeNum ?: 0,
        fastTotal = fastConnector?.totalNum ?: 0,
        slowIdle = slowConnector?.freeNum ?: 0,
        slowTotal = slowConnector?.totalNum ?: 0,
        marketingText = parkFeeText,
        lat = stationLat ?: 0.0,
        lng = stationLng ?: 0.0
    )
}

/**
 * Extension function to convert ResStationDetail API model to UI Station model
 */
fun ResStationDetail.toUIModel(
    defaultTagColor: Color = Color(0xFF999999),
    defaultTagBorderColor: Color = Color(0xFF999999)
): Station {
    // Same matching as the ResStationList converter, so list and detail give equal counts for
    // equal connector tags.
    val fastConnector = connectorTags?.firstOrNull { it?.typeText?.contains("快") == true }
    val slowConnector = connectorTags?.firstOrNull { it?.typeText?.contains("慢") == true }

    return Station(
        id = id ?: 0,
        stationStatus = stationStatus ?: 0,
        name = stationName ?: "",
        nameHtml = stationNameHtml,
        imageUrl = stationImgUrl,
        distance = distanceText ?: "",
        price = chargePriceText ?: "",
        isCollected = ifFavorite ?: false,
        tags = tags?.mapNotNull { tag ->
            tag?.let {
                StationTag(
                    text = it.content ?: "",
                    color = parseColor(it.color, defaultTagColor),
                    borderColor = parseColor(it.borderColor, defaultTagBorderColor)
                )
            }
        } ?: emptyList(),
        fastIdle = fastConnector?.freeNum ?: 0,
        fastTotal = fastConnector?.totalNum ?: 0,
        slowIdle = slowConnector?.freeNum ?: 0,
        slowTotal = slowConnector?.totalNum ?: 0,
        marketingText = parkFeeText,
        lat = stationLat ?: 0.0,
        lng = stationLng ?: 0.0
    )
}

/**
 * Parse color string to Compose Color, adding a leading "#" if missing.
 * Falls back to the default color when blank or unparseable.
 */
private fun parseColor(colorString: String?, defaultColor: Color): Color {
    if (colorString.isNullOrBlank()) return defaultColor

    return try {
        // A bare hex value such as FF3300 becomes #FF3300 before parsing;
        // android.graphics.Color.parseColor returns an ARGB int that Compose's Color(Int) wraps.
        val colorInt = android.graphics.Color.parseColor(
            if (colorString.startsWith("#")) colorString else "#$colorString"
        )
        Color(colorInt)
    } catch (e: Exception) {
        // parseColor throws IllegalArgumentException for text it cannot read, so any such value
        // yields the default instead of failing the whole mapping.
        defaultColor
    }
}
