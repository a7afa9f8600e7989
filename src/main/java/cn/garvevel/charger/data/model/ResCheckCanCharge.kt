/*
 * Immutable value holder whose nullable fields default to an empty string, false or zero, so it
 * can be built with no arguments.
 */
package cn.garvevel.charger.data.model

data class ResCheckCanCharge(
    val id: String? = "",
    val orderId: String? = "",
    val ownOrder: Boolean? = false,
    val useStatus: Int? = 0,
    val stationStatus: Int? = 0,
    val v2gOrderId:String?=""
)
