package cn.garvevel.charger.data.model

/**
 * 充电站模型
 */
data class Station(
    var activityText: String? = "", // 活动文字
    var chargePriceText: String? = "", // 充电价格
    var connectorTags: List<ConnectorTag>? = listOf(), // 接头信息列表
    var distanceText: String? = "", // 距离文字
    var firstPicture: String? = "",
    var icon: String? = "", // ICON
    var id: Long? = 0L,
    var ifBoutique: Int? = 0, // 是否精品店
    var ifFavorite: Boolean? = false, // 是否收藏
    var ifOpen: Int? = 0, // 是否开放
    var ifTop: Int? = 0, // 是否重点推荐
    var merchantType: Int? = 0, // 卖家类型
    var parkFeeText: String? = "",
    var recentChargeDate: String? = "", // 最近充电时间
    var stationImgUrl: String? = "", // 站点图片url
    var stationLat: Double? = 0.0,
    var stationLng: Double? = 0.0,
    var stationName: String? = "", // 站台名称
    var stationNameHtml: String? = "",
    var stationStatus: Int? = 0, // 站点状态
    var tags: List<Tag>? = listOf(), // tag标签
    var tagsContent: List<String>? = listOf(), // 标签内容
    var unitPrice: Double? = 0.0,
    var usageLevel: Int? = 0 // 占用程度
)
