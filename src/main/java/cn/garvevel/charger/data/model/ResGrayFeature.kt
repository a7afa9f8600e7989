/*
 * Holds one nullable list of strings that defaults to an empty list.
 */
package cn.garvevel.charger.data.model

data class ResGrayFeature(
    var featureCode: List<String>? = emptyList()
)
