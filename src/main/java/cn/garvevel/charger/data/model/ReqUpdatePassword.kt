/*
 * Request model carrying password, phone number and SMS code, marked EncryptType.
 */
package cn.garvevel.charger.data.model

import cn.garvevel.charger.util.annotation.EncryptFieldAnnotation

@EncryptFieldAnnotation.EncryptType
data class ReqUpdatePassword(var password: String = "", var phoneNum: String = "", var smsCode: String = "")
