/*
 * Nests three response shapes: a login result, a name-and-tag config and an employee id-and-name
 * pair.
 */
package cn.garvevel.charger.data.model

class ResponseBody {
    /**
     * Only avatarUrl can be reassigned after construction; each field defaults to empty or zero
     * when omitted.
     */
    data class ResLogin(
        val expires: Long? = 0L,
        val name: String? = "",
        val number: String? = "",
        val phoneNum: String? = "",
        val tenantId: Long? = 0L,
        val token: String? = "",
        val uid: Long? = 0L,
        var avatarUrl: String? = "",
        val userType: Int? = 0
    )

    data class Config(val name: String, val tag: Int)

    data class ResUserInfo(val employeeId: Long, val employeeName: String)
}
