/*
 * Wraps one required, mutable string payload in a single-field data class.
 */
package cn.garvevel.charger.data.model

data class ReqEncryptData(
    var data: String
)
