/*
 * Holds a vehicle's plate, VIN, type, status and linked order, with every field nullable and
 * defaulting to empty or zero.
 */
package cn.garvevel.charger.data.model

data class ResVehicleInfo(
    var carPlate: String? = "",
    var id: Long? = 0L,
    var orderId: String? = "",
    var orderType: String? = "",
    var status: Int? = 0,
    var vehicleType: String? = "",
    var vin: String? = ""
)
