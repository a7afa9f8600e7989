/*
 * Holds a vehicle's plate, VIN, type, status, linked order and select flag, all nullable with
 * defaults.
 */
package cn.garvevel.charger.data.model

data class Vehicle(
  var carPlate: String? = "",
  var id: Long? = 0,
  var orderId: String? = "",
  var orderType: String? = "",
  var select: Boolean? = false,
  var status: Int? = 0,
  var vehicleType: String? = "",
  var vin: String? = ""
)
