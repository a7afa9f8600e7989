/*
 * Holds a reply of code, optional message and optional payload, with Gson field names; success
 * depends on the code alone.
 */
package cn.garvevel.charger.data.model

import com.google.gson.annotations.SerializedName

data class BaseCodeResponse<T>(
        @SerializedName("code") val code: Int,
        @SerializedName("msg") var msg: String? = null,
        @SerializedName("data") var data: T? = null
) {
    val isSuccess: Boolean get() = code == 8888

    companion object {
        fun <T> success(data: T) = BaseCodeResponse(8888, data = data)

        /**
         * Built with code 500 and no data, so isSuccess is false for it.
         */
        fun <T> error(message: String?) = BaseCodeResponse<T>(500, msg = message)
    }
}

/**
 * Function form of [BaseCodeResponse.isSuccess], as the view models call it
 */
fun BaseCodeResponse<*>.isSuccess(): Boolean = isSuccess
