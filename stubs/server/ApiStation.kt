// Stand-in for the app's backend: stations (map, list, search, recommend, detail, districts), charger checks and charging orders.
package stubserver

import com.google.gson.JsonObject
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/** A caller position; null when absent or 0/0. */
private class Pos(val lat: Double, val lng: Double)

private fun pos(lat: Double?, lng: Double?) = if (lat == null || lng == null || (lat == 0.0 && lng == 0.0)) null else Pos(lat, lng)

/** Great-circle distance in metres. */
private fun meters(p: Pos, s: Station): Double {
    val r = Math.toRadians(1.0)
    val h = sin((s.stationLat - p.lat) * r / 2).pow(2) + cos(p.lat * r) * cos(s.stationLat * r) * sin((s.stationLng - p.lng) * r / 2).pow(2)
    return 2 * 6_371_000 * asin(sqrt(h))
}

private fun distanceText(m: Double?) = when {
    m == null -> ""
    m < 1000 -> "${m.roundToInt()}m"
    else -> String.format(java.util.Locale.ROOT, "%.1fkm", m / 1000)
}

private fun highlight(text: String, word: String?) = if (word.isNullOrEmpty()) text
else Regex(Regex.escape(word), RegexOption.IGNORE_CASE).replace(text) { "<font color='#00B578'>${it.value}</font>" }

/** Power class as in the app's filter: 1 below 60 kW, 2 60–120 kW, 3 above 120 kW. */
private fun powerClass(s: Station) = when { s.powerKw < 60 -> 1; s.powerKw <= 120 -> 2; else -> 3 }

private fun stationJson(s: Station, p: Pos?, word: String? = null): Map<String, Any?> {
    val free = s.fast[0] + s.slow[0]
    val total = s.fast[1] + s.slow[1]
    val busy = if (total == 0) 1.0 else 1 - free.toDouble() / total
    return linkedMapOf(
        "activityText" to s.activityText, "chargePriceText" to String.format(java.util.Locale.ROOT, "%.2f", s.unitPrice),
        "connectorTags" to listOf(1 to s.fast, 2 to s.slow).filter { it.second[1] > 0 }.map { (t, c) ->
            mapOf("freeNum" to c[0], "totalNum" to c[1], "type" to t, "typeText" to if (t == 1) "快充" else "慢充")
        },
        "distanceText" to distanceText(p?.let { meters(it, s) }), "firstPicture" to s.picture, "icon" to "", "id" to s.id,
        "ifBoutique" to s.ifBoutique, "ifFavorite" to false, "ifOpen" to s.ifOpen, "ifTop" to s.ifTop, "merchantType" to s.merchantType,
        "parkFeeText" to s.parkFeeText, "recentChargeDate" to "", "stationImgUrl" to s.picture, "stationLat" to s.stationLat,
        "stationLng" to s.stationLng, "stationName" to s.stationName, "stationNameHtml" to highlight(s.stationName, word),
        // Reply code as the app's cards read it: 50 open for business, 6 under maintenance (the
        // seed's and the filter's 1/0 are 营业中/暂停营业)
        "stationStatus" to if (s.stationStatus == 1) 50 else 6,
        "tags" to s.tags.map { mapOf("bgColor" to "#E8F8F0", "borderColor" to "#00B578", "color" to "#00B578", "content" to it) },
        "tagsContent" to s.tags, "unitPrice" to s.unitPrice,
        "usageLevel" to when { busy < 0.5 -> 1; busy < 0.8 -> 2; else -> 3 },
    )
}

/** Applies the station filters of a ReqStationList body (both name sets); 0/null/empty values do not filter. */
private fun StubServer.filtered(b: JsonObject): List<Station> {
    val p = pos(b.num("latitude", "lat"), b.num("longitude", "lon"))
    val a = b.obj("minPoint", "leftPoint")
    val z = b.obj("maxPoint", "rightPoint")
    val rect = if (a == null || z == null) null else listOf(a, z).map { (it.num("latitude") ?: 0.0) to (it.num("longitude") ?: 0.0) }
    val km = b.num("distance", "scope")?.takeIf { it > 0 }
    val boutique = b.flag("ifBoutique", "stationCategory")
    val open = b.flag("ifOpen", "openAttribute")
    val merchant = b.flag("merchantType", "operateType")
    val status = b.flag("stationStatus", "status")
    val chargeType = b.flag("chargeType")
    val connectorTypes = b.list("connectorType").mapNotNull { it.toDoubleOrNull()?.toInt() }
    val areas = b.list("areaCodeList", "districtCodes")
    val powers = b.list("powerTypeList", "power").mapNotNull { it.toDoubleOrNull()?.toInt() }
    val parks = b.list("parkBillingTypeList", "parkingFee").mapNotNull { it.toDoubleOrNull()?.toInt() }
    fun has(s: Station, type: Int) = (if (type == 1) s.fast else s.slow)[1] > 0
    return st.stations.filter { s ->
        (rect == null || (s.stationLat in min(rect[0].first, rect[1].first)..max(rect[0].first, rect[1].first) &&
            s.stationLng in min(rect[0].second, rect[1].second)..max(rect[0].second, rect[1].second))) &&
            (km == null || p == null || meters(p, s) <= km * 1000) &&
            (boutique == null || s.ifBoutique == boutique) && (open == null || s.ifOpen == open) &&
            (merchant == null || s.merchantType == merchant) && (status == null || s.stationStatus == status) &&
            (chargeType == null || has(s, chargeType)) && (connectorTypes.isEmpty() || connectorTypes.any { has(s, it) }) &&
            (areas.isEmpty() || s.districtCode in areas) && (powers.isEmpty() || powerClass(s) in powers) &&
            (parks.isEmpty() || s.parkFeeType in parks)
    }
}

internal fun StubServer.stationRoutes() {
    val base = "charge-os/charge/station/app/"

    route("POST", base + "home/map/list") { c ->
        val p = pos(c.body.num("latitude", "lat"), c.body.num("longitude", "lon"))
        filtered(c.body).map { stationJson(it, p) }
    }

    route("POST", base + "home/list/page") { c ->
        val b = c.body
        val p = pos(b.num("latitude", "lat"), b.num("longitude", "lon"))
        val dist = { s: Station -> p?.let { meters(it, s) } ?: s.id.toDouble() }
        val order = when (b.int("sortType", "sort")) {
            2 -> compareBy<Station> { it.unitPrice }.thenBy(dist)              // 低价优先
            3 -> compareByDescending<Station> { it.fast[0] + it.slow[0] }.thenBy(dist) // 空闲优先
            else -> compareBy(dist)
        }
        val page = max(0, b.int("page") ?: 0)
        val size = (b.int("size") ?: 30).coerceIn(1, 100)
        filtered(b).sortedWith(order).drop(page * size).take(size).map { stationJson(it, p) }
    }

    route("GET", base + "home/map/detail") { c ->
        val id = c.q("stationId")?.toLongOrNull() ?: throw ApiError(500, "充电站ID不能为空")
        val s = st.stations.firstOrNull { it.id == id } ?: throw ApiError(500, "充电站不存在")
        stationJson(s, pos(c.q("latitude")?.toDoubleOrNull(), c.q("longitude")?.toDoubleOrNull()))
    }

    route("GET", base + "search/list") { c ->
        val word = c.q("searchText")
        val p = pos(c.q("latitude")?.toDoubleOrNull(), c.q("longitude")?.toDoubleOrNull())
        if (word == null) return@route mapOf("poiList" to emptyList<Any>(), "stationList" to emptyList<Any>())
        val stations = st.stations.filter { it.stationName.contains(word, ignoreCase = true) }
            .sortedBy { s -> p?.let { meters(it, s) } ?: s.id.toDouble() }.map { stationJson(it, p, word) }
        val pois = st.pois.filter { it.str("title").orEmpty().contains(word, ignoreCase = true) }.map { poi ->
            val at = Station(stationLat = poi.num("latitude") ?: 0.0, stationLng = poi.num("longitude") ?: 0.0)
            mapOf(
                "title" to poi.str("title"), "titleHtml" to highlight(poi.str("title").orEmpty(), word),
                "description" to poi.str("description"), "descriptionHtml" to highlight(poi.str("description").orEmpty(), word),
                "distance" to distanceText(p?.let { meters(it, at) }), "latitude" to poi.str("latitude"), "longitude" to poi.str("longitude"),
            )
        }
        mapOf("poiList" to pois, "stationList" to stations)
    }

    route("GET", base + "home/recommend/v2") { c ->
        val p = pos(c.q("latitude")?.toDoubleOrNull(), c.q("longitude")?.toDoubleOrNull())
        val near = st.stations.filter { it.stationStatus == 1 && it.ifOpen == 1 }
            .sortedBy { s -> p?.let { meters(it, s) } ?: s.id.toDouble() }
        val offer = near.firstOrNull { it.activityText.isNotEmpty() } ?: near.minByOrNull { it.unitPrice }
        mapOf(
            "nearestStation" to near.firstOrNull(), "boutiqueStation" to near.firstOrNull { it.ifBoutique == 1 }, "specialOfferStation" to offer,
        ).mapValues { (_, s) -> s?.let { stationJson(it, p) } }
    }

    route("GET", base + "district/options", auth = false) { c ->
        val parent = c.q("parentId")?.toLongOrNull()
        st.districts.filter { parent == null || it.num("parentId")?.toLong() == parent }
    }

    // ------------------------------------------------------------ charger check by QR scheme or connector id
    route("POST", "charge-os/chargeConnector/miniConnectorStatus") { c ->
        val me = c.me()
        val id = c.body.str("ownerConnectorId")?.trim().orEmpty()
        val scheme = c.body.str("scheme")?.trim().orEmpty()
        // hlht://<code>.<gunNo>/...  (the app may append a blank)
        val code = if (scheme.startsWith("hlht://", true)) scheme.substring(7).substringBefore('/').trim() else scheme
        val k = st.connectors.firstOrNull { id.isNotEmpty() && it.ownerConnectorId == id }
            ?: st.connectors.firstOrNull { code.isNotEmpty() && ("${it.code}.${it.gunNo}" == code || it.ownerConnectorId == code) }
            ?: throw ApiError(500, "未找到该充电枪")
        val own = k.useStatus >= 3 && k.phone == me.phone
        mapOf(
            "id" to k.id, "orderId" to (if (own) k.orderId.orEmpty() else ""), "ownOrder" to own, "useStatus" to k.useStatus,
            "stationStatus" to (if (st.stations.firstOrNull { it.id == k.stationId }?.stationStatus == 1) 1 else 0),
            "v2gOrderId" to (if (own) k.v2gOrderId.orEmpty() else ""),
        )
    }

    // ------------------------------------------------------------ ongoing orders of the user
    route("GET", "charge-os/order/aggregation/app/appChargingOrderV2") { c ->
        val me = c.me()
        st.orders.filter { it.str("phone") == me.phone }.map { o ->
            o.deepCopy().apply {
                remove("phone")
                parseTime(str("orderTime").orEmpty())?.let { t ->
                    val min = max(0L, (System.currentTimeMillis() - t.time) / 60_000)
                    addProperty("chargingHour", "%02d小时%02d分".format(min / 60, min % 60))
                }
            }
        }
    }
}
