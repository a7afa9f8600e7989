/*
 * Mutable holder for profile fields, including a list of Vehicle entries.
 */
package cn.garvevel.charger.data.model

/**
 * Every field defaults to an empty value but still accepts null, so readers must handle both
 * cases.
 */
data class ResMyInfo(
    var avatarUrl: String? = "",
    var certNameCover: String? = "",
    var certNoCover: String? = "",
    var createdTime: String? = "",
    var email: String? = "",
    var gender: Int? = 0,
    var id: Long? = 0,
    var ifPassword: Boolean? = false,
    var ifRealCert: Boolean? = false,
    var nickname: String? = "",
    var openId: String? = "",
    var phoneNum: String? = "",
    var realName: String? = "",
    var vehicles: List<Vehicle>? = emptyList()
)
