/*
 * Wraps one nullable Boolean flag that defaults to false when not supplied.
 */
package cn.garvevel.charger.data.model

data class ResIsExist(
    var is_exist: Boolean? = false
)
