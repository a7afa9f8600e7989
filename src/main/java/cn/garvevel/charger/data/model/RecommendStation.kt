/*
 * Holds one recommended station's display texts, picture links, coordinates, unit price, integer
 * status flags and tag lists in a data class whose fields are all nullable and mutable.
 */
package cn.garvevel.charger.data.model

/**
 * Every parameter has a default, so an instance can be built with no arguments; equals, hashCode
 * and copy cover every field, lists included.
 */
data class RecommendStation(
    var activityText: String? = "",
    var chargePriceText: String? = "",
    var connectorTags: List<ConnectorTag>? = emptyList(),
    var distanceText: String? = "",
    var firstPicture: String? = "",
    var icon: String? = "",
    var id: Long? = 0,
    var ifBoutique: Int? = 0,
    var ifFavorite: Boolean? = false,
    var ifOpen: Int? = 0,
    var ifTop: Int? = 0,
    var merchantType: Int? = 0,
    var parkFeeText: String? = "",
    var recentChargeDate: String? = "",
    var stationImgUrl: String? = "",
    var stationLat: Double? = 0.0,
    var stationLng: Double? = 0.0,
    var stationName: String? = "",
    var stationNameHtml: String? = "",
    var stationStatus: Int? = 0,
    var tags: List<Tag>? = emptyList(),
    var tagsContent: List<String>? = emptyList(),
    var unitPrice: Double? = 0.0,
    var usageLevel: Int? = 0
)
