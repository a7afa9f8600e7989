/*
 * Mutable value holder in which every property is a nullable var defaulting to zero or an empty
 * string, so it can be built with no arguments.
 */
package cn.garvevel.charger.data.model

data class ResDistrictOption(
    var id: Long? = 0,
    var code: String? = "",
    var name: String? = "",
    var longitude: Double? = 0.0,
    var latitude: Double? = 0.0,
    var pinyin: String? = "",
    var pinyinShort: String? = "",
    var parentId: Long? = 0
)
