/*
 * Declares a mutable holder for one station list entry, with display texts, coordinates, price,
 * integer flags and tag lists, each nullable with a default.
 */
package cn.garvevel.charger.data.model

/**
 * Because every parameter has a default, the class can be built with no arguments. The generated
 * equals, hashCode and copy use all 24 properties, so changing any var also changes the hash.
 */
data class ResStationList(
    var activityText: String? = "",
    var chargePriceText: String? = "",
    var connectorTags: List<ConnectorTag>? = listOf(),
    var distanceText: String? = "",
    var firstPicture: String? = "",
    var icon: String? = "",
    var id: Long? = 0L,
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
    var tags: List<Tag>? = listOf(),
    var tagsContent: List<Any>? = listOf(),
    var unitPrice: Double? = 0.0,
    var usageLevel: Int? = 0
) {
}
