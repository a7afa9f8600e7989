/*
 * Holds one record of mutable, nullable properties that default to empty strings, or to false for
 * supportAppUser.
 */
package cn.garvevel.charger.data.model

/**
 * Since every property is var, changing one also changes this instance's hashCode.
 */
data class ResMiniAppItem(
        var appId: String? = "",
        var fillingPoint: String? = "",
        var icon: String? = "",
        var miniAppVersion: String? = "",
        var name: String? = "",
        var notice: String? = "",
        var params: String? = "",
        var path: String? = "",
        var supportAppUser: Boolean? = false,
        var url: String? = "",
        var wgtName: String? = ""
)
