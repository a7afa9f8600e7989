/*
 * Immutable settings holder: every field is a non-null String defaulting to empty, so absent
 * values read as empty rather than null.
 */
package cn.garvevel.charger.data.model

data class ResOssSetting(
    val accessKeyId: String = "",
    val accessKeySecret: String = "",
    val securityToken: String = "",
    val expiration: String = "",
    val endPoint: String = "",
    val bucketName: String = "",
    val key: String = "",
    val fullPath: String = "",
    val callbackFunName: String = ""
)
