package cn.garvevel.charger.data.model

/**
 * 协议.
 */
data class ResProtocol(
    var privacyProtocol: String? = "",
    /**
     * 用户协议.
     */
    var userProtocol: String? = "",
    /**
     * 充值规则.
     */
    var rechargeRule: String? = "",
    var advancePayRule: String? = "",
    var thirdShareRule: String? = "",
    var chargeV2gRule: String? = ""
)
