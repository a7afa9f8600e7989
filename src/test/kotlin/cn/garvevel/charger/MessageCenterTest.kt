/*
 * Tests the message center two ways. First, through the UI against TestServer, reading both the
 * drawn pixels and the server's read flags. Second, directly on MessageCenterViewModel, fed by a
 * dynamic proxy for MessageService that serves queued pages, to pin down when paging advances.
 * Native graphics mode makes captureToImage return real pixels, which dotIn scans for the unread
 * dot's exact colour.
 */
package cn.garvevel.charger

import android.os.Looper
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import cn.garvevel.charger.app.ui.message.MessageCenterActivity
import cn.garvevel.charger.app.ui.message.MessageCenterViewModel
import cn.garvevel.charger.data.model.BaseCodeResponse
import cn.garvevel.charger.data.model.ResMessage
import cn.garvevel.charger.data.model.ResMessagePage
import cn.garvevel.charger.data.repository.MessageRepository
import cn.garvevel.charger.data.service.MessageService
import cn.garvevel.frame.data.datasource.DataSource
import com.google.gson.JsonParser
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** J19: the message center lists the user's messages, reads one, reads all; and its paging rule. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1280dp")
class MessageCenterTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() = TestServer.reset()

    @After
    fun tearDown() = closeActivities()

    /** Waits, running what the app posted to the main thread meanwhile. */
    private fun waitFor(condition: () -> Boolean) =
        rule.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    /** Read state on the server by message id. */
    private fun serverRead(): Map<Long, Boolean> =
        JsonParser.parseString(TestServer.admin("state")).asJsonObject["messages"].asJsonArray
            .map { it.asJsonObject }.associate { it["id"].asLong to it["isRead"].asBoolean }

    /** Whether the node's picture holds the red unread dot. */
    private fun dotIn(image: ImageBitmap): Boolean {
        val px = image.toPixelMap()
        // Needs one pixel of exactly this ARGB value. Anti-aliased edge pixels alone don't count,
        // and a full miss scans every pixel.
        return (0 until px.width).any { x -> (0 until px.height).any { y -> px[x, y] == Color(0xFFFF3B30) } }
    }

    @Test
    fun listsTheUsersMessagesReadsOneThenAll() {
        TestServer.loginAs()
        launch(MessageCenterActivity::class.java)
        // The UI check waits for this title before reading every visible text.
        waitFor { rule.onAllNodesWithText("系统维护通知").fetchSemanticsNodes().isNotEmpty() }
        val texts = rule.visibleTexts()
        listOf("充电完成", "账户安全提醒", "优惠券到账", "充电开始", "新站点上线", "系统维护通知").forEach { assertTrue(it, it in texts) }
        assertFalse("您的车辆已在天鹅湖公园充电站开始充电。" in texts) // 13900139000's message

        assertTrue(dotIn(rule.onNodeWithText("充电开始").captureToImage()))
        rule.onNodeWithText("充电开始").performClick()
        // The server's flag for message 4 is awaited first, then the dot's disappearance. Message
        // 5 staying unread shows the click marked only the tapped message.
        waitFor { serverRead()[4L] == true }
        waitFor { !dotIn(rule.onNodeWithText("充电开始").captureToImage()) }
        assertEquals(false, serverRead()[5L])

        rule.onNodeWithText("全部已读").performClick()
        // 全部已读 must mark ids 1 to 6. A whole-screen capture then has no dot left, while message 7
        // stays unread on the server.
        waitFor { (1L..6L).all { serverRead()[it] == true } }
        waitFor { !dotIn(rule.onRoot().captureToImage()) }
        assertEquals(false, serverRead()[7L])
    }

    @Test
    fun pagingAdvancesOnlyWhenItemsArriveAndStopsWithoutANextPage() {
        val requested = mutableListOf<Int>()
        // The replies are taken in order, one per request. The second is empty; the third says
        // page 1 of 2 is the last.
        val pages = ArrayDeque(listOf(
            ResMessagePage(listOf(ResMessage(1)), number = 0, totalPages = 3),
            ResMessagePage(emptyList(), number = 1, totalPages = 3),
            ResMessagePage(listOf(ResMessage(2)), number = 1, totalPages = 2),
        ))
        // Every call on the proxy records its first argument as the requested page and removes the
        // next queued reply. A fourth call would find the queue empty and throw.
        val fake = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MessageService::class.java)) { _, _, args ->
            requested += args[0] as Int
            BaseCodeResponse(8888, data = pages.removeFirst())
        }
        // Any service class asked for gets the same proxy.
        val dataSource = object : DataSource {
            @Suppress("UNCHECKED_CAST")
            override fun <T> getRetrofitService(service: Class<T>): T = fake as T
        }
        val model = MessageCenterViewModel(MessageRepository(dataSource), ApplicationProvider.getApplicationContext())
        // Draining the main looper after each action lets the model's posted results land before
        // the assertions.
        fun step(action: () -> Unit) { action(); shadowOf(Looper.getMainLooper()).idle() }

        step { model.refresh() }
        // Page 0 of 3 came back with one item, so more remain.
        assertEquals(true, model.hasMore.value)
        step { model.loadMore() } // empty page: the same page is asked for again
        step { model.loadMore() }
        assertEquals(listOf(0, 1, 1), requested)
        // Trace: 0 gave id 1, the first 1 gave nothing, the second 1 gave id 2 and reported the
        // last page, since number 1 + 1 equals totalPages 2.
        assertEquals(listOf(1L, 2L), model.messages.value?.map { it.id })
        assertEquals(false, model.hasMore.value)
        step { model.loadMore() }
        // With hasMore false, loadMore sends no request.
        assertEquals(3, requested.size)
    }
}
