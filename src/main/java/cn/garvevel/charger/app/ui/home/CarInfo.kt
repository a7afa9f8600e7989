/*
 * Holds a car's plate number and a certified flag, which defaults to false.
 */
package cn.garvevel.charger.app.ui.home

data class CarInfo(
    val plateNumber: String,
    val certified: Boolean = false,
)
