// Stand-in for the app's backend: accounts (SMS, login, tokens, passwords, profile), messages and avatar upload settings.
package stubserver

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlin.math.max

private const val TOKEN_TTL_MS = 30L * 24 * 3600 * 1000
private const val SMS_DIGITS = 6 // the app's OTP screen takes six digits
private val PHONE = Regex("1\\d{10}")

private fun phoneOf(s: String?): String = s?.trim()?.takeIf { PHONE.matches(it) } ?: throw ApiError(500, "手机号格式不正确")

private fun newPassword(s: String?): String {
    val p = s?.trim().orEmpty()
    if (p.length < 6 || p.length > 20) throw ApiError(500, "密码长度需为6-20位")
    return p
}

/** Checks and consumes the pending code of (phone, scene). */
private fun StubServer.useCode(phone: String, scene: Int, code: String?) {
    val key = "$phone#$scene"
    if (code.isNullOrBlank() || st.codes[key] != code.trim()) throw ApiError(500, "验证码错误或已失效")
    st.codes.remove(key)
    st.smsLog.lastOrNull { it.phone == phone && it.scene == scene && it.code == code.trim() }?.used = true
}

private fun StubServer.newUser(phone: String) = User(
    id = (st.users.maxOfOrNull { it.id } ?: 10000) + 1, phone = phone, nickname = "用户" + phone.takeLast(4), createdTime = fmt(),
).also { st.users += it }

private fun StubServer.issueToken(u: User): String = hex(16).also { st.tokens[it] = Token(u.id) }

private fun myInfo(u: User) = mapOf(
    "avatarUrl" to u.avatarUrl, "certNameCover" to u.realName.take(1).padEnd(u.realName.length, '*'), "certNoCover" to "",
    "createdTime" to u.createdTime, "email" to u.email, "gender" to u.gender, "id" to u.id, "ifPassword" to (u.password != null),
    "ifRealCert" to u.realName.isNotEmpty(), "nickname" to u.nickname, "openId" to "oid${u.id}", "phoneNum" to u.phone,
    "realName" to u.realName, "vehicles" to u.vehicles,
)

private fun msgJson(m: Message) = mapOf(
    "id" to m.id, "pushTitle" to m.title, "pushContent" to m.content, "pushTime" to m.pushTime,
    "isRead" to m.isRead, "sceneCode" to m.sceneCode, "scheme" to m.scheme,
)

private fun StubServer.inbox(u: User) = st.messages.filter { it.phone == u.phone }
    .sortedWith(compareByDescending<Message> { it.pushTime }.thenByDescending { it.id })

/**
 * In this stub accessKeyId, accessKeySecret and securityToken are random hex that no route ever
 * checks, unlike credentials from an STS AssumeRole call, which OSS verifies on each signed
 * request made with them.
 */
private fun StubServer.oss(bucket: String, key: String = "", fullPath: String = "") = mapOf(
    "accessKeyId" to "STS.${hex(8)}", "accessKeySecret" to hex(16), "securityToken" to hex(32),
    "expiration" to SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date(System.currentTimeMillis() + 3600_000)),
    "endPoint" to URL_MARK, "bucketName" to bucket, "key" to key, "fullPath" to fullPath, "callbackFunName" to "",
)

internal fun StubServer.userRoutes() {
    // ------------------------------------------------------------ SMS, login, tokens, passwords
    route("POST", "app-api/member/auth/send-sms-code", auth = false) { c ->
        val phone = phoneOf(c.body.str("phoneNum"))
        val scene = c.body.int("scene") ?: throw ApiError(500, "短信场景不能为空")
        if ((scene == 3 || scene == 4) && st.user(phone) == null) throw ApiError(500, "用户不存在")
        val code = (1..SMS_DIGITS).joinToString("") { random.nextInt(10).toString() }
        st.codes["$phone#$scene"] = code
        st.smsLog += Sms(phone, scene, code, fmt())
        println("SMS code $code for $phone scene $scene")
        true
    }

    route("POST", "app-api/member/auth/unified/login", auth = false) { c ->
        val info = c.body.obj("info") ?: throw ApiError(500, "登录参数不能为空")
        val user = when (c.body.int("loginType")) {
            1 -> {
                val u = st.user(phoneOf(info.str("phoneNum"))) ?: throw ApiError(500, "用户不存在")
                if (u.password == null) throw ApiError(500, "该账号未设置密码，请使用验证码登录")
                if (u.password != info.str("password")) throw ApiError(500, "密码错误")
                u
            }
            3 -> phoneOf(info.str("phoneNum")).let { p -> useCode(p, 1, info.str("smsCode")); st.user(p) ?: newUser(p) }
            8 -> {
                val t = info.str("verifyToken")?.trim().orEmpty()
                if (!t.startsWith("umverify-")) throw ApiError(500, "一键登录校验失败，请使用其他方式登录")
                phoneOf(t.removePrefix("umverify-")).let { st.user(it) ?: newUser(it) }
            }
            else -> throw ApiError(500, "不支持的登录方式")
        }
        val reply = mapOf(
            "accessToken" to issueToken(user), "avatar" to user.avatarUrl, "expiresTime" to System.currentTimeMillis() + TOKEN_TTL_MS,
            "nickname" to user.nickname, "openid" to "oid${user.id}", "phoneNum" to user.phone, "refreshToken" to hex(16), "userId" to user.id,
        )
        encrypt(gson.toJson(reply)) // the only encrypted response
    }

    route("POST", "app-api/member/auth/renew-token") { c -> issueToken(c.me()) }

    route("POST", "app-api/member/user/update-password") { c ->
        val u = c.me()
        val phone = phoneOf(c.body.str("phoneNum") ?: u.phone)
        if (phone != u.phone) throw ApiError(500, "手机号与当前登录账号不一致")
        val pwd = newPassword(c.body.str("password"))
        useCode(phone, 3, c.body.str("smsCode"))
        u.password = pwd
        true
    }

    route("POST", "app-api/member/user/reset-password", auth = false) { c ->
        val phone = phoneOf(c.body.str("phoneNum"))
        val u = st.user(phone) ?: throw ApiError(500, "用户不存在")
        val pwd = newPassword(c.body.str("password"))
        useCode(phone, 4, c.body.str("smsCode"))
        u.password = pwd
        true
    }

    // ------------------------------------------------------------ profile and account
    route("GET", "tyh-operation/customers/userInfo") { c ->
        val me = c.me()
        val phone = c.q("phoneNum") ?: me.phone
        if (phone != me.phone) throw ApiError(500, if (st.user(phone) == null) "用户不存在" else "无权查看该用户信息")
        myInfo(me)
    }

    route("PUT", "tyh-operation/customers/(\\d+)") { c ->
        val u = c.me()
        if (c.groups[1].toLongOrNull() != u.id) throw ApiError(500, "无权修改该用户信息")
        val b = c.body
        b.str("nickname")?.trim()?.takeIf { it.isNotEmpty() }?.let {
            if (it.length > 20) throw ApiError(500, "昵称不能超过20个字符")
            u.nickname = it
        }
        b.str("avatarUrl")?.let { u.avatarUrl = toStored(it.trim()) }
        b.str("email")?.let { u.email = it.trim() }
        b.str("realName")?.let { u.realName = it.trim() }
        b.int("gender")?.let { u.gender = it }
        "修改成功"
    }

    route("GET", "charge-os/charge/app/getUserAccountInfo") { c ->
        val u = c.me()
        mapOf(
            "enterpriseAccount" to u.enterpriseAccount, "hasEnterpriseAccount" to (u.enterpriseAccount != null),
            "nickname" to u.nickname, "phoneNum" to u.phone,
            "personalAccount" to mapOf("balance" to u.balance, "cardCount" to u.cardCount, "couponCount" to u.couponCount),
        )
    }

    route("GET", "charge-os/charge/app/user/app/isExist") { c -> c.me(); null }

    route("GET", "tyh-base/customer/users/open/isExist", auth = false) { c ->
        val v = c.q("value").orEmpty()
        val exists = when (c.q("attribute") ?: "phoneNum") {
            "phoneNum" -> st.user(v) != null
            "id" -> st.users.any { it.id.toString() == v }
            else -> throw ApiError(500, "不支持的查询属性")
        }
        mapOf("is_exist" to exists)
    }

    route("GET", "tyh-operation/vehicles/app/obtainVehicles") { c ->
        val u = c.q("phoneNum")?.let { st.user(it) ?: throw ApiError(500, "用户不存在") } ?: c.me()
        u.vehicles.map { v -> v.deepCopy().apply { remove("select") } }
    }

    // ------------------------------------------------------------ upload settings (uploads land in StubServer.objectStore)
    route("GET", "tyh-base/sts/obtainAssumeRole") { c -> c.me(); oss(if (c.q("type") == "1") "avatar" else "upload") }

    route("GET", "tyh-operation/customers/(\\d+)/avatarSetting") { c ->
        val u = c.me()
        if (c.groups[1].toLongOrNull() != u.id) throw ApiError(500, "无权操作该用户")
        val key = "avatar/${u.id}/${hex(8)}.jpg"
        st.avatarKeys["avatar/$key"] = u.id
        oss("avatar", key, "${URL_MARK}avatar/$key")
    }

    // ------------------------------------------------------------ messages
    route("GET", "charge-os/charge/app/message/home") { c -> inbox(c.me()).take(10).map(::msgJson) }

    route("GET", "charge-os/charge/app/message/page") { c ->
        val page = max(0, c.q("page")?.toIntOrNull() ?: 0)
        val size = (c.q("size")?.toIntOrNull() ?: 20).coerceIn(1, 100)
        val read = c.q("isRead")?.toBooleanStrictOrNull()
        val all = inbox(c.me()).filter { m -> c.q("sceneCode").let { it == null || it == m.sceneCode } && (read == null || m.isRead == read) }
        mapOf(
            "content" to all.drop(page * size).take(size).map(::msgJson), "totalElements" to all.size.toLong(),
            "totalPages" to (all.size + size - 1) / size, "number" to page, "size" to size,
        )
    }

    route("GET", "charge-os/charge/app/message/unreadCount") { c -> inbox(c.me()).count { !it.isRead } }

    route("POST", "charge-os/charge/app/message/readAll") { c -> inbox(c.me()).forEach { it.isRead = true }; null }

    route("POST", "charge-os/charge/app/message/read/(\\d+)") { c ->
        val id = c.groups[1].toLong()
        (inbox(c.me()).firstOrNull { it.id == id } ?: throw ApiError(500, "消息不存在")).isRead = true
        null
    }

    route("POST", "charge-os/charge/app/message/delete") { c ->
        val me = c.me()
        val ids = c.body.list("idList").mapNotNull { it.toDoubleOrNull()?.toLong() }.toSet()
        if (ids.isEmpty()) throw ApiError(500, "请选择要删除的消息")
        st.messages.removeAll { it.phone == me.phone && it.id in ids }
        null
    }
}
