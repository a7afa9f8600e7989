// Stand-in for the app's backend: app-level endpoints (config, menus, ads, news, protocols, version, gray, mini apps, files, pages).
package stubserver

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

internal fun StubServer.appRoutes() {
    route("GET", "app-api/system/app/open/get", auth = false) {
        // `config` is a JSON string holding [{key, value, remark}].
        st.app.deepCopy().apply { addProperty("config", gson.toJson(st.config)) }
    }
    route("GET", "app-api/system/home/app-menu/list", auth = false) { st.menus.sortedBy { it.int("sort") ?: 0 } }
    route("GET", "app-api/system/app-menu/open/list", auth = false) { c ->
        val module = c.q("module")?.toIntOrNull()
        st.mineMenus.filter { module == null || it.int("module") == module }.sortedBy { it.int("sort") ?: 0 }
    }
    route("GET", "app-api/system/ad/getChannelAd", auth = false) { st.ads }
    route("GET", "app-api/system/featureGrayConfig/getGrayFeature", auth = false) { c ->
        val device = c.q("deviceId") ?: throw ApiError(500, "设备ID不能为空")
        // A feature with percent p is on for a stable p% slice of devices.
        val bucket = Math.floorMod(device.hashCode(), 100)
        mapOf("featureCode" to st.grayFeatures.filter { bucket < (it.int("percent") ?: 0) }.mapNotNull { it.str("code") })
    }

    route("GET", "charge-os/charge/news/app/publishedList") {
        st.news.filter { it.int("status") == 1 }.sortedByDescending { it.str("publishTime") }
    }
    route("GET", "charge-os/charge/news/app/detail") { c ->
        val id = c.q("id")?.toLongOrNull() ?: throw ApiError(500, "资讯ID不能为空")
        val n = st.news.firstOrNull { it.num("id")?.toLong() == id && it.int("status") == 1 } ?: throw ApiError(500, "资讯不存在")
        n.addProperty("viewCount", (n.int("viewCount") ?: 0) + 1)
        n
    }

    route("GET", "tyh-operation/protocol/app/config/list/open/v2", auth = false) { st.protocol }
    route("GET", "tyh-operation/protocol/web/([^/]+)/lastVersion/([^/]+)/open", auth = false) { c ->
        val type = c.groups[1].toIntOrNull() ?: throw ApiError(500, "协议类型错误")
        val doc = st.protocolDocs.firstOrNull { it.int("type") == type } ?: throw ApiError(500, "协议不存在")
        // tenantId may arrive as "null"/"0" before the app config is cached.
        val tenant = c.groups[2].toLongOrNull()?.takeIf { it > 0 } ?: st.app.num("tenantId")?.toLong()
        doc.deepCopy().apply { addProperty("tenantId", tenant) }
    }

    route("GET", "tyh-base/versions/open/app/latest", auth = false) { c ->
        st.version.deepCopy().apply { c.q("terminalType")?.toIntOrNull()?.let { addProperty("terminalType", it) } }
    }

    route("GET", "tyh-operation/mini/app/app/open/detailByAppId", auth = false) { c ->
        val appId = c.q("appId") ?: throw ApiError(500, "小程序ID不能为空")
        miniApp(st.miniApps.firstOrNull { it.str("appId") == appId } ?: throw ApiError(500, "小程序不存在"))
    }
    route("POST", "tyh-operation/mini/app/app/detailByQrUrl", auth = false) { c ->
        val qr = c.body.str("qrUrl")?.trim().orEmpty()
        val app = st.miniApps.firstOrNull { m ->
            val prefix = m.str("qrUrlPrefix")?.replace(URL_MARK, url).orEmpty()
            qr.isNotEmpty() && prefix.isNotEmpty() && qr.startsWith(prefix)
        } ?: throw ApiError(500, "无法识别该二维码")
        miniApp(app).apply { addProperty("params", gson.toJson(mapOf("qrUrl" to qr))) }
    }

    route("GET", "files/(.+)\\.wgt", auth = false) { c ->
        val app = st.miniApps.firstOrNull { it.str("appId") == c.groups[1] } ?: return@route Raw(404)
        val name = app.str("name")
        Raw(200, "application/octet-stream", zip(mapOf(
            "manifest.json" to gson.toJson(mapOf("id" to app.str("appId"), "name" to name, "version" to mapOf("name" to app.str("miniAppVersion")))),
            "index.html" to page(name ?: "mini app"),
        )))
    }
    // The body is a zip holding only a text manifest and version.txt, with no AndroidManifest.xml,
    // compiled code or signature, so in this stub the download is not an installable package,
    // unlike a real APK, which Android's package installer rejects without those.
    route("GET", "files/app-release\\.apk", auth = false) {
        Raw(200, "application/vnd.android.package-archive", zip(mapOf(
            "META-INF/MANIFEST.MF" to "Manifest-Version: 1.0\n",
            "version.txt" to "${st.version.str("name")} (${st.version.str("code")})\n${st.version.str("description")}\n",
        )))
    }
    route("GET", "img/([^/]+)\\.png", auth = false) { c -> Raw(200, "image/png", png(c.groups[1])) }
    route("*", "h5(/.*)?", auth = false) { c -> Raw(200, "text/html;charset=UTF-8", page(c.path).toByteArray()) }
}

private fun StubServer.miniApp(m: com.google.gson.JsonObject) = m.deepCopy().apply {
    remove("qrUrlPrefix")
    addProperty("url", "${URL_MARK}files/${m.str("appId")}.wgt")
}

private fun page(title: String) =
    "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">" +
        "<title>$title</title></head><body><h3>$title</h3><p>本页面由本地测试服务生成。</p></body></html>"

private fun zip(entries: Map<String, String>): ByteArray = ByteArrayOutputStream().also { out ->
    ZipOutputStream(out).use { z -> entries.forEach { (n, t) -> z.putNextEntry(ZipEntry(n)); z.write(t.toByteArray()); z.closeEntry() } }
}.toByteArray()

/** A plain image whose colour follows the name, so different pictures look different. */
private fun png(name: String): ByteArray {
    val img = BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB)
    val g = img.createGraphics()
    g.color = Color.getHSBColor(Math.floorMod(name.hashCode(), 360) / 360f, 0.45f, 0.9f)
    g.fillRect(0, 0, 320, 160)
    g.dispose()
    return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
}
