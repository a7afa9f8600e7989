// Stand-in for the app's backend: a small in-memory HTTP server (JDK HttpServer + Gson) for local runs and tests.
package stubserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Placeholder in seed data and stored values; replaced by [StubServer.url] in every reply. */
const val URL_MARK = "{{url}}"

/** A business failure, answered as an envelope with [code] and a Chinese message. */
class ApiError(val code: Int, message: String) : Exception(message)

/** A reply sent as is, without the envelope (files, pages, uploads, admin, injected failures). */
class Raw(val status: Int, val type: String? = null, val body: ByteArray = ByteArray(0), val headers: Map<String, String> = emptyMap())

/** One request as seen by a route handler. [groups] are the route regex groups ([groups][1] is the first). */
class Call(
    val method: String, val path: String, val query: Map<String, String>, val open: Boolean,
    val user: User?, val groups: List<String>, private val bodyText: () -> JsonObject,
) {
    val body: JsonObject by lazy { bodyText() }
    fun q(name: String): String? = query[name]?.trim()?.takeIf { it.isNotEmpty() }
    fun me(): User = user ?: throw ApiError(4001, "请先登录")
}

class Route(val method: String, val regex: Regex, val auth: Boolean, val handler: (Call) -> Any?)

private class Fail(val status: Int?, val code: Int?, val msg: String?)

private val OPEN_FORM = Regex("^charge-os/charge/(station|news)/open/")

class StubServer(private val seedFile: File) {
    internal val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    internal val random = SecureRandom()
    private val lock = Any()
    private val routes = mutableListOf<Route>()
    private val fails = HashMap<String, Fail>()
    internal lateinit var st: State
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    @Volatile private var port = 0

    val url: String get() = "http://127.0.0.1:$port/"

    init {
        reset()
        appRoutes()
        userRoutes()
        stationRoutes()
    }

    fun start(port: Int = 0): Int {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { ex ->
            try { serve(ex) } catch (e: Exception) { e.printStackTrace() } finally { ex.close() }
        }
        executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        s.executor = executor
        s.start()
        server = s
        this.port = s.address.port
        return this.port
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
    }

    fun reset() = synchronized(lock) {
        st = State.load(seedFile, gson)
        fails.clear()
    }

    internal fun route(method: String, pattern: String, auth: Boolean = true, handler: (Call) -> Any?) {
        routes += Route(method, Regex(pattern), auth, handler)
    }

    // ---------------------------------------------------------------- transport

    private fun serve(ex: HttpExchange) {
        val method = ex.requestMethod.uppercase()
        val uri = ex.requestURI
        // A request line like "//app-api/..." parses as an authority; put it back into the path.
        val path = normalise((if (uri.scheme == null) uri.rawAuthority?.let { "/$it" }.orEmpty() else "") + (uri.rawPath ?: ""))
        val query = parseQuery(ex.requestURI.rawQuery)
        val body = ex.requestBody.readBytes()
        val reply = synchronized(lock) { dispatch(method, path, query, ex.requestHeaders, body) }
        reply.type?.let { ex.responseHeaders.set("Content-Type", it) }
        reply.headers.forEach { (k, v) -> ex.responseHeaders.set(k, v) }
        if (reply.body.isEmpty() || method == "HEAD") ex.sendResponseHeaders(reply.status, -1)
        else {
            ex.sendResponseHeaders(reply.status, reply.body.size.toLong())
            ex.responseBody.write(reply.body)
        }
    }

    /** Collapses repeated slashes, drops the leading one and percent-decodes each segment. */
    private fun normalise(raw: String) = raw.split('/').filter { it.isNotEmpty() }
        .joinToString("/") { URLDecoder.decode(it.replace("+", "%2B"), Charsets.UTF_8) }

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { p -> p.substringBefore('=').let(::dec) to (if ('=' in p) dec(p.substringAfter('=')) else "") }

    private fun dec(s: String) = URLDecoder.decode(s, Charsets.UTF_8)

    private fun dispatch(method: String, path: String, query: Map<String, String>, headers: Headers, body: ByteArray): Raw {
        if (path.startsWith("__admin/")) return admin(path.removePrefix("__admin/"), query)
        // Virtual-host style object storage: Host "<bucket>.127.0.0.1:<port>", path "/<key>".
        val host = headers.getFirst("Host").orEmpty().substringBefore(':')
        listOf(".127.0.0.1", ".localhost").firstOrNull { host.endsWith(it) }
            ?.let { return objectStore(method, host.removeSuffix(it) + "/" + path, body, headers) }
        fails[path]?.let { f ->
            return if (f.status != null) Raw(f.status) else envelope(f.code ?: 500, f.msg ?: "服务异常，请稍后重试", null)
        }
        val canon = OPEN_FORM.replace(path) { "charge-os/charge/${it.groupValues[1]}/" }
        val open = canon != path
        val matches = routes.mapNotNull { r -> r.regex.matchEntire(canon)?.let { r to it } }
        val hit = matches.firstOrNull { it.first.method == method || it.first.method == "*" }
        if (hit == null) {
            if (method in setOf("PUT", "POST", "GET", "HEAD") && (matches.isEmpty() && '/' in path)) return objectStore(method, path, body, headers)
            return if (matches.isEmpty()) Raw(404, JSON_TYPE, envelopeText(404, "接口不存在", null))
            else Raw(405, JSON_TYPE, envelopeText(405, "请求方法不支持", null))
        }
        val (route, m) = hit
        val token = headers.getFirst("Authorization")?.trim()?.split(Regex("\\s+"), 2)
            ?.takeIf { it.size == 2 && it[0].equals("bearer", true) }?.get(1)
        val tok = token?.let { st.tokens[it] }
        val user = tok?.takeIf { !it.expired }?.let { t -> st.users.firstOrNull { it.id == t.userId } }
        if (route.auth && !open && user == null) {
            return if (tok?.expired == true) envelope(4002, "登录已过期，请重新登录", null) else envelope(4001, "请先登录", null)
        }
        return try {
            val call = Call(method, path, query, open, user, m.groupValues) { readBody(body) }
            when (val r = route.handler(call)) {
                is Raw -> r
                else -> envelope(8888, "success", r)
            }
        } catch (e: ApiError) {
            envelope(e.code, e.message, null)
        } catch (e: JsonParseException) {
            envelope(500, "请求参数格式错误", null)
        } catch (e: Exception) {
            e.printStackTrace()
            envelope(500, "服务器内部错误", null)
        }
    }

    // ---------------------------------------------------------------- envelope, JSON, crypto

    internal fun json(x: Any?): String = gson.toJson(x).replace(URL_MARK, url)

    private fun envelopeText(code: Int, msg: String?, data: Any?): ByteArray =
        ("{\"code\":$code,\"msg\":${gson.toJson(msg)},\"data\":${if (data == null || data == Unit) "null" else json(data)}}").toByteArray()

    private fun envelope(code: Int, msg: String?, data: Any?) = Raw(200, JSON_TYPE, envelopeText(code, msg, data))

    /** Turns an absolute URL on this server back into the stored placeholder form. */
    internal fun toStored(s: String) = if (s.startsWith(url)) URL_MARK + s.removePrefix(url) else s

    private fun aesKey() = SecretKeySpec(Base64.getDecoder().decode(st.config("secret")), "AES")

    /** AES/CBC/PKCS5Padding, random IV prepended, standard Base64 without wraps. */
    internal fun encrypt(plain: String): String {
        val iv = ByteArray(16).also(random::nextBytes)
        val c = Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, aesKey(), IvParameterSpec(iv)) }
        return Base64.getEncoder().encodeToString(iv + c.doFinal(plain.replace(URL_MARK, url).toByteArray()))
    }

    internal fun decrypt(b64: String): String? = runCatching {
        val all = Base64.getDecoder().decode(b64.trim())
        val c = Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(Cipher.DECRYPT_MODE, aesKey(), IvParameterSpec(all, 0, 16)) }
        String(c.doFinal(all, 16, all.size - 16), Charsets.UTF_8)
    }.getOrNull()

    /** Plain JSON object, or `{"data":"<base64>"}` whose decrypted text is the request JSON. */
    private fun readBody(bytes: ByteArray): JsonObject {
        val text = String(bytes, Charsets.UTF_8).trim()
        if (text.isEmpty()) return JsonObject()
        val el = JsonParser.parseString(text)
        if (!el.isJsonObject) throw ApiError(500, "请求参数格式错误")
        val o = el.asJsonObject
        val d = o.get("data")
        if (o.size() == 1 && d is JsonPrimitive && d.isString) {
            val inner = decrypt(d.asString)?.let { runCatching { JsonParser.parseString(it) }.getOrNull() }
            if (inner != null && inner.isJsonObject) return inner.asJsonObject
        }
        return o
    }

    internal fun hex(bytes: Int) = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    // ---------------------------------------------------------------- object storage (avatar uploads)

    private fun objectStore(method: String, key: String, body: ByteArray, headers: Headers): Raw {
        if (method == "GET" || method == "HEAD") {
            // A missing key answers 404 with a plain-text body in this stub, unlike OSS, which
            // answers a missing object with an XML error whose code is NoSuchKey.
            val f = st.uploads[key] ?: return Raw(404, "text/plain", "not found".toByteArray())
            return Raw(200, f.type, f.bytes)
        }
        if (method != "PUT" && method != "POST") return Raw(405)
        // This stub stores the raw body of any PUT or POST without checking the Authorization
        // header or a signature, and keeps a POST body with its form encoding as is, unlike OSS,
        // which verifies the request signature and reads a POST upload as a multipart form whose
        // file field becomes the object.
        st.uploads[key] = Upload(body, headers.getFirst("Content-Type") ?: "application/octet-stream")
        // An upload of a key issued by avatarSetting becomes that user's avatar.
        st.avatarKeys.remove(key)?.let { uid -> st.users.firstOrNull { it.id == uid }?.avatarUrl = URL_MARK + key }
        val md5 = MessageDigest.getInstance("MD5").digest(body).joinToString("") { "%02X".format(it) }
        return Raw(200, null, ByteArray(0), mapOf("ETag" to "\"$md5\"", "x-oss-request-id" to hex(12).uppercase()))
    }

    // ---------------------------------------------------------------- admin endpoints for tests

    private fun text(s: String, status: Int = 200) = Raw(status, "text/plain;charset=UTF-8", s.toByteArray())

    private fun admin(cmd: String, q: Map<String, String>): Raw = when (cmd) {
        "reset" -> { reset(); text("ok") }
        "sms" -> st.smsLog.lastOrNull { it.phone == q["phone"] && (q["scene"].isNullOrEmpty() || it.scene.toString() == q["scene"]) }
            ?.let { text(it.code) } ?: text("no code", 404)
        "token" -> st.user(q["phone"].orEmpty())?.let { u -> text(hex(16).also { st.tokens[it] = Token(u.id) }) }
            ?: text("no such user", 404)
        "expire" -> {
            val u = st.user(q["phone"].orEmpty())
            if (u == null) text("no such user", 404)
            else text("expired " + st.tokens.values.filter { it.userId == u.id }.onEach { it.expired = true }.size)
        }
        "fail" -> {
            val p = normalise(q["path"].orEmpty())
            if (p.isEmpty()) text("path required", 400)
            else { fails[p] = Fail(q["status"]?.toIntOrNull(), q["code"]?.toIntOrNull() ?: 500, q["msg"]); text("ok") }
        }
        // publishes the latest version as forced (1) or optional (2)
        "version" -> { q["updateType"]?.toIntOrNull()?.let { st.version.addProperty("updateType", it) }; text("ok") }
        "clearFail" -> { q["path"]?.let { fails.remove(normalise(it)) } ?: fails.clear(); text("ok") }
        "state" -> Raw(200, JSON_TYPE, json(mapOf(
            "users" to st.users.map { mapOf("id" to it.id, "phone" to it.phone, "nickname" to it.nickname, "avatarUrl" to it.avatarUrl, "password" to it.password) },
            "messages" to st.messages.map { mapOf("id" to it.id, "phone" to it.phone, "isRead" to it.isRead) },
            "uploads" to st.uploads.keys.toList(),
            "sms" to st.smsLog,
        )).toByteArray())
        else -> text("unknown admin command", 404)
    }

    companion object {
        const val JSON_TYPE = "application/json;charset=UTF-8"
    }
}
