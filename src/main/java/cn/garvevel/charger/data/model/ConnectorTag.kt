/*
 * Free and total connector counts for one type, plus its display text.
 */
package cn.garvevel.charger.data.model

data class ConnectorTag(
    var freeNum: Int? = 0,
    var totalNum: Int? = 0,
    var type: Int? = 0,
    var typeText: String? = ""
)
