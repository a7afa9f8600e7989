package cn.garvevel.charger.data.model.ResData

import com.google.gson.annotations.SerializedName

/**
 * 微信支付参数
 */
class ResWechatPay(
    @SerializedName(value = "appId", alternate = ["appid"]) val appId: String? = null,
    @SerializedName(value = "partnerId", alternate = ["partnerid"]) val partnerId: String? = null,
    @SerializedName(value = "prepayId", alternate = ["prepayid"]) val prepayId: String? = null,
    @SerializedName(value = "nonceStr", alternate = ["noncestr"]) val nonceStr: String? = null,
    @SerializedName(value = "timestamp", alternate = ["timeStamp"]) val timestamp: String? = null,
    @SerializedName("package") val pack: String? = null,
    val sign: String? = null
)
