/*
 * Error carrying a numeric code and a message, with a default failure text when the message is
 * null.
 */
package cn.garvevel.charger.data.model

class AppException : Exception {
    /**
     * super() receives no message, so getMessage() returns null and callers should read msg
     * instead.
     */
    constructor(errorCode:Int, error:String?) : super() {
        this.code = errorCode
        this.msg = error ?: "请求失败，请稍后再试"
    }

    var code: Int = 0

    var msg: String = "请求失败，请稍后再试"

}
