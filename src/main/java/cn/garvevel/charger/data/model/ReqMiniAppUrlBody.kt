/*
 * Data class holding one mutable, nullable QR URL string, empty unless set.
 */
package cn.garvevel.charger.data.model

data class ReqMiniAppUrlBody(
    var qrUrl: String? = ""
)
