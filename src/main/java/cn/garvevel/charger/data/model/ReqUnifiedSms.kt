/*
 * Request model with a phone number and integer scene, marked EncryptType.
 */
package cn.garvevel.charger.data.model

import cn.garvevel.charger.util.annotation.EncryptFieldAnnotation

@EncryptFieldAnnotation.EncryptType
data class ReqUnifiedSms(var phoneNum: String = "", var scene: Int = 0)
