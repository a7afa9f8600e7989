/*
 * Nullable profile fields for a request, each defaulting to empty or 0.
 */
package cn.garvevel.charger.data.model

data class ReqUpdateMyInfo(
    var avatarUrl: String? = "",
    var email: String? = "",
    var gender: Int? = 0,
    var nickname: String? = "",
    var realName: String? = ""
)
