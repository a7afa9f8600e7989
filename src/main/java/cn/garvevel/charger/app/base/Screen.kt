package cn.garvevel.charger.app.base

import kotlinx.serialization.Serializable

class Screen {

    @Serializable
    object Splash

    // Home
    @Serializable
    object Home


    @Serializable
    object FindStation


    @Serializable
    object Mine


    // login
    @Serializable
    object Login


    @Serializable
    object ForgotPassword

    @Serializable
    data class Otp(val phoneNumber: String)

    /**
     * Both values are serialized with the destination.
     */
    @Serializable
    data class ResetPassword(val phoneNumber: String, val smsCode: String)


}
