/*
 * Holds one read-only record whose properties are all nullable and default to zero or an empty
 * string when omitted.
 */
package cn.garvevel.charger.data.model

/**
 * As a data class, its equality, hashCode and copy use all sixteen properties.
 */
data class ResMineFuncSubListItem(
    val appId: Long? = 0,
    val clickVolume: Int? = 0,
    val createdDate: String? = "",
    val creationTime: String? = "",
    val fillingPoint: String? = "",
    val groupId: Long? = 0,
    val icon: String? = "",
    val id: Long? = 0,
    val jumpParameters: String? = "",
    val module: Int? = 0,
    val sort: Int? = 0,
    val status: Int? = 0,
    val title: String? = "",
    val updateTime: String? = "",
    val url: String? = "",
    val version: String? = ""
)
