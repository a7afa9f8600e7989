/*
 * Holds the result of a unified login: access and refresh tokens, the expiry time, and the user's
 * id, openid, nickname, avatar and phone number.
 */
package cn.garvevel.charger.data.model

import cn.garvevel.charger.util.annotation.EncryptFieldAnnotation

/**
 * Carries EncryptFieldAnnotation.EncryptType, so code that looks for this annotation can find this
 * type. Numeric fields default to 0 and strings to empty.
 */
@EncryptFieldAnnotation.EncryptType
data class ResUnifiedLogin(
    var accessToken: String? = "",
    var avatar: String? = "",
    var expiresTime: Long? = 0,
    var nickname: String? = "",
    var openid: String? = "",
    var phoneNum: String? = "",
    var refreshToken: String? = "",
    var userId: Long? = 0
)
