/*
 * Mutable value holder of nullable string, Int and Long properties, each defaulting to empty or
 * zero; as a data class it gets equals, hashCode, toString and copy.
 */
package cn.garvevel.charger.data.model

data class ResLastVersion(
    var createdByName: String? = "",
    var createdDate: String? = "",
    var lastModifiedByName: String? = "",
    var lastModifiedDate: String? = "",
    var name: String? = "",
    var ruleId: Long? = 0,
    var tenantId: Long? = 0,
    var type: Int? = 0,
    var url: String? = "",
    var version: Int? = 0
)
