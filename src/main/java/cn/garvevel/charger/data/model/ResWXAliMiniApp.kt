/*
 * Pairs a name with a path; both are nullable and default to empty strings.
 */
package cn.garvevel.charger.data.model

data class ResWXAliMiniApp(
    var name: String? = "",
    var path: String? = ""
)
