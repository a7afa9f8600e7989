/*
 * Mutable data class of station-list filters, sort, paging and map bounds, where every field is
 * nullable and has a default, so callers set only what they need.
 */
package cn.garvevel.charger.data.model

data class ReqStationList(
    var canDischarge: Int? = 0,
    var minPoint: Location? = null,
    var maxPoint: Location? = null,
    var connectorType: String? = "",
    var distance: Int? = 0,
    var favoritesStatus: Int? = 0,
    var ifBoutique: Int? = 0,
    var ifOpen: Int? = 0,
    var isRecentCharge: Int? = null,
    var latitude: Double? = 0.0,
    var longitude: Double? = 0.0,
    var merchantType: Int? = 0,
    var onlyRecentCharge: Int? = null,
    var sortType: Int? = 1,
    var stationStatus: Int? = null,
    var chargeType: Int? = null,
    var mapDetail: Int? = null,
    var page: Int? = 0,
    var size: Int? = 30,
    var powerTypeList: List<Int>? = null,
    var parkBillingTypeList: List<Int>? = null,
    var areaCodeList: List<String>? = null
)
