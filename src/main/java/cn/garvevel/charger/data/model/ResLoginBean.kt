/*
 * Wraps a login token, nullable and mutable, defaulting to an empty string.
 */
package cn.garvevel.charger.data.model

data class ResLoginBean(
    var token: String? = ""
)
