package cn.garvevel.charger.data.model

/**
 * 地图上的一个点
 */
data class Location(
    val latitude: Double,
    val longitude: Double
)
