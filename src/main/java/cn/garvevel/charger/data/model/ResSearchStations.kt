package cn.garvevel.charger.data.model

/**
 * 站点信息搜索结果.
 */
data class ResSearchStations(
    /**
     * 兴趣点.
     */
    var poiList: List<Poi>? = emptyList(),
    /**
     * 充电站.
     */
    var stationList: List<Station>? = emptyList()
)
