/*
 * Defines the serializable navigation destinations, with argument-free screens as singleton
 * objects and the password-recovery steps as data classes that carry the phone number and SMS
 * code.
 */
package cn.garvevel.charger.app.base

import kotlinx.serialization.Serializable

sealed class Screen {

    @Serializable
    object Splash : Screen()

    // Home
    @Serializable
    object Home : Screen()


    @Serializable
    object FindStation : Screen()


    @Serializable
    object Mine : Screen()


    // login
    @Serializable
    object Login : Screen()


    @Serializable
    object ForgotPassword : Screen()

    /**
     * Compared by phone number as a data class, so two instances with the same number are equal.
     */
    @Serializable
    data class Otp(val phoneNumber: String) : Screen()

    @Serializable
    data class ResetPassword(val phoneNumber: String, val smsCode: String) : Screen()


}
