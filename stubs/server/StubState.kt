// Stand-in for the app's backend: in-memory state, loaded from the seed file and dropped on reset.
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class User(
    var id: Long = 0, var phone: String = "", var password: String? = null, var nickname: String = "",
    var avatarUrl: String = "", var email: String = "", var gender: Int = 0, var realName: String = "",
    var createdTime: String = "", var balance: Int = 0, var couponCount: Int = 0, var cardCount: Int = 0,
    var enterpriseAccount: JsonObject? = null, var vehicles: MutableList<JsonObject> = mutableListOf(),
)

class Message(
    var id: Long = 0, var phone: String = "", var title: String = "", var content: String = "", var pushTime: String = "",
    var isRead: Boolean = false, var sceneCode: String? = null, var scheme: String? = null,
)

/** A station; `fast`/`slow` are [free, total] connector counts, `powerKw` the strongest connector. */
class Station(
    var id: Long = 0, var stationName: String = "", var stationLat: Double = 0.0, var stationLng: Double = 0.0,
    var districtCode: String = "", var unitPrice: Double = 0.0, var activityText: String = "", var parkFeeText: String = "",
    var parkFeeType: Int = 0, var ifBoutique: Int = 0, var ifOpen: Int = 1, var ifTop: Int = 0, var merchantType: Int = 1,
    var stationStatus: Int = 1, var powerKw: Int = 0, var fast: List<Int> = listOf(0, 0), var slow: List<Int> = listOf(0, 0),
    var tags: List<String> = listOf(), var picture: String = "",
)

/** A charging gun: QR form `hlht://<code>.<gunNo>/`; `phone` is the user whose order occupies it. */
class Connector(
    var id: String = "", var ownerConnectorId: String = "", var code: String = "", var gunNo: String = "", var stationId: Long = 0,
    var useStatus: Int = 1, var phone: String? = null, var orderId: String? = null, var v2gOrderId: String? = null,
)

class Token(val userId: Long, var expired: Boolean = false)
class Sms(val phone: String, val scene: Int, val code: String, val time: String, var used: Boolean = false)
class Upload(val bytes: ByteArray, val type: String)

class State(
    var app: JsonObject = JsonObject(), var config: JsonArray = JsonArray(),
    var users: MutableList<User> = mutableListOf(), var messages: MutableList<Message> = mutableListOf(),
    var orders: MutableList<JsonObject> = mutableListOf(), var connectors: MutableList<Connector> = mutableListOf(),
    var stations: MutableList<Station> = mutableListOf(), var districts: MutableList<JsonObject> = mutableListOf(),
    var pois: MutableList<JsonObject> = mutableListOf(), var menus: MutableList<JsonObject> = mutableListOf(),
    var mineMenus: MutableList<JsonObject> = mutableListOf(), var ads: MutableList<JsonObject> = mutableListOf(),
    var news: MutableList<JsonObject> = mutableListOf(), var miniApps: MutableList<JsonObject> = mutableListOf(),
    var protocol: JsonObject = JsonObject(), var protocolDocs: MutableList<JsonObject> = mutableListOf(),
    var version: JsonObject = JsonObject(), var grayFeatures: MutableList<JsonObject> = mutableListOf(),
) {
    @Transient val tokens = HashMap<String, Token>()
    @Transient val codes = HashMap<String, String>()      // "phone#scene" -> pending SMS code
    @Transient val smsLog = mutableListOf<Sms>()
    @Transient val uploads = LinkedHashMap<String, Upload>() // "bucket/key" -> bytes
    @Transient val avatarKeys = HashMap<String, Long>()     // "bucket/key" issued by avatarSetting -> user id

    fun user(phone: String) = users.firstOrNull { it.phone == phone }
    fun config(key: String): String? = config.map { it.asJsonObject }.firstOrNull { it.str("key") == key }?.str("value")

    companion object {
        fun load(file: File, gson: Gson): State {
            val s = gson.fromJson(file.readText(Charsets.UTF_8), State::class.java)
            // Orders carry "minutesAgo": their start time is relative to the moment the seed is loaded.
            s.orders.forEach { o ->
                o.remove("minutesAgo")?.asLong?.let { o.addProperty("orderTime", fmt(Date(System.currentTimeMillis() - it * 60_000))) }
            }
            return s
        }
    }
}

fun fmt(d: Date = Date()): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d)
fun parseTime(s: String): Date? = runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s) }.getOrNull()

// Lenient readers for request/seed JSON: numbers may arrive as strings, names may have aliases.
fun JsonObject.str(vararg names: String): String? = names.firstNotNullOfOrNull { n ->
    get(n)?.takeIf { it.isJsonPrimitive }?.asString
}
fun JsonObject.num(vararg names: String): Double? = names.firstNotNullOfOrNull { str(it)?.trim()?.toDoubleOrNull() }
fun JsonObject.int(vararg names: String): Int? = num(*names)?.toInt()
/** The first of [names] holding a non-zero number; 0 and null mean "no filter". */
fun JsonObject.flag(vararg names: String): Int? = names.firstNotNullOfOrNull { n -> int(n)?.takeIf { it != 0 } }
fun JsonObject.obj(vararg names: String): JsonObject? = names.firstNotNullOfOrNull { n -> get(n)?.takeIf { it.isJsonObject }?.asJsonObject }
/** The first non-empty list among [names]: a JSON array, or a comma-separated string. */
fun JsonObject.list(vararg names: String): List<String> = names.asSequence().map { n ->
    val e = get(n)
    when {
        e == null || e.isJsonNull -> emptyList()
        e.isJsonArray -> e.asJsonArray.filter { it.isJsonPrimitive }.map { it.asString.trim() }
        e.isJsonPrimitive -> e.asString.split(',').map { it.trim() }
        else -> emptyList()
    }.filter { it.isNotEmpty() }
}.firstOrNull { it.isNotEmpty() } ?: emptyList()
