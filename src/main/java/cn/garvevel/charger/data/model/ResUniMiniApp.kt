/*
 * Holds an app id and a path, both nullable but defaulting to empty strings.
 */
package cn.garvevel.charger.data.model

data class ResUniMiniApp(
    var appId: String? = "",
    var path: String? = ""
)
