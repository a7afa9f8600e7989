/*
 * Carries a read-only list of Long ids in one required field.
 */
package cn.garvevel.charger.data.model

data class ReqMessageDelete(
    val idList: List<Long>
)
