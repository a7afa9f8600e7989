/*
 * Holds a scheme and connector id; both must be passed but may be null.
 */
package cn.garvevel.charger.data.model

data class ReqQRScan(
    var scheme: String?,

    var ownerConnectorId: String?
)
