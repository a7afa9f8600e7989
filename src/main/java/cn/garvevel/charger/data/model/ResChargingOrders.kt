/*
 * Plain mutable holder for one charging order's progress, cost, connector, station and status
 * values, with each numeric type or status code stored beside a matching text field.
 */
package cn.garvevel.charger.data.model

/**
 * As a data class, its equality, hashCode and copy cover all sixteen properties, and every default
 * is non-null.
 */
data class ResChargingOrders(
    var chargingHour: String? = "",
    var chargingMoney: String? = "",
    var chargingPower: String? = "",
    var chargingSoc: Int? = 0,
    var connectorType: Int? = 0,
    var connectorTypeText: String? = "",
    var expectedDuration: String? = "",
    var id: String? = "",
    var ownerConnectorId: String? = "",
    var ownerStationName: String? = "",
    var startChargeSeq: String? = "",
    var status: Int? = 0,
    var orderType: Int? = 0,
    var orderTypeText: String? = "",
    var statusText: String? = "",
    var orderTime: String? = ""
)
