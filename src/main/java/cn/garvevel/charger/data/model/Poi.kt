package cn.garvevel.charger.data.model

/**
 * 地点单元
 */
data class Poi(

    var description: String? = "",

    var descriptionHtml: String? = "",

    /**
     * 距离
     */
    var distance: String? = "",

    var latitude: String? = "",

    var longitude: String? = "",

    var title: String? = "",

    var titleHtml: String? = ""
)
