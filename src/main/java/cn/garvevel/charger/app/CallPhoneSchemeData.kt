/*
 * Carries the phone number parsed from a call-phone action URL, defaulting to empty.
 */
package cn.garvevel.charger.app

import kotlinx.serialization.Serializable

@Serializable
data class CallPhoneSchemeData(val phoneNumber: String = "") : java.io.Serializable
