package cn.garvevel.charger

import androidx.test.core.app.ApplicationProvider
import cn.garvevel.charger.data.model.ResponseBody
import cn.garvevel.charger.util.CacheUtil
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import stubserver.StubServer

/**
 * The backend stand-in for the tests: started once on the port that the setting charger.server
 * (set by the build for the tests) names, and reset before each test.
 */
object TestServer {
    val url: String = System.getProperty("charger.server") ?: "http://127.0.0.1:18766/"

    fun reset() {
        if (runCatching { admin("reset") }.isFailure) {
            StubServer(File("stubs/server/seed.json")).start(URL(url).port)
        }
        // TheRouter keeps the context of the first Application in a static, which outlives each
        // test's Application in one JVM: point it at this test's
        Class.forName("com.therouter.InnerTheRouterContentProviderKt").getDeclaredField("applicationContext")
            .apply { isAccessible = true }.set(null, ApplicationProvider.getApplicationContext())
    }

    /** The app's session as after a login of the seeded user 13800138000 (id 10001). */
    fun loginAs(phone: String = "13800138000") =
        CacheUtil.setUser(ResponseBody.ResLogin(token = admin("token?phone=$phone"), uid = 10001, phoneNum = phone))

    /** Calls an admin endpoint of the stand-in and returns its text. */
    fun admin(path: String): String {
        val connection = URL("${url}__admin/$path").openConnection() as HttpURLConnection
        return connection.inputStream.bufferedReader().use { it.readText() }
    }
}
