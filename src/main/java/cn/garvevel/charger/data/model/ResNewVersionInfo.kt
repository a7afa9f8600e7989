/*
 * Mutable holder for version fields; every field is nullable, with empty or zero defaults.
 */
package cn.garvevel.charger.data.model

data class ResNewVersionInfo(
    var code: String? = "",
    var description: String? = "",
    var id: Long? = 0L,
    var name: String? = "",
    var terminalType: Int? = 0,
    var updateType: Int? = 0,
    var url: String? = ""
)
