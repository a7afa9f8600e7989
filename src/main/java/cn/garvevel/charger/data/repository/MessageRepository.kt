/*
 * Wraps the message endpoints for injected callers: each suspend method forwards straight to
 * MessageService and returns its BaseCodeResponse unchanged, with no caching, retries or error
 * mapping. The service proxy comes from DataSource on first use and is reused by every later call.
 */
package cn.garvevel.charger.data.repository

import cn.garvevel.charger.data.model.BaseCodeResponse
import cn.garvevel.charger.data.model.ReqMessageDelete
import cn.garvevel.charger.data.model.ResMessage
import cn.garvevel.charger.data.model.ResMessagePage
import cn.garvevel.charger.data.service.MessageService
import cn.garvevel.frame.data.datasource.DataSource

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Scoped as a singleton by the injector, so all consumers share one instance and therefore one
 * service proxy.
 */
@Singleton
class MessageRepository @Inject constructor(
    private val dataSource: DataSource
) {
    /**
     * Built on first use under Kotlin's default synchronized lazy, so concurrent callers get one
     * instance.
     */
    private val messageService: MessageService by lazy {
        dataSource.getRetrofitService(MessageService::class.java)
    }

    companion object {
        // 模拟数据开关，当前未使用
        private const val USE_MOCK = false
    }

    // 内存中的 mock 数据
    private val mockMessages = mutableListOf(
        ResMessage(1, "充电已结束", "您的车辆在示例充电站充电完成", "2026-07-23 13:43:47", false, "CHARGE_END_SUCCESS"),
        ResMessage(2, "充电已成功开启", "您的车辆在示例充电站开启充电", "2026-07-23 11:45:47", false, "CHARGE_START_SUCCESS"),
    )

    suspend fun getHomeMessages(): BaseCodeResponse<List<ResMessage>> {
        return messageService.getHomeMessages()
    }

    /**
     * Only page and size are forwarded, so the service's sceneCode and isRead parameters keep
     * their null defaults and are left out of the query.
     */
    suspend fun getMessagePage(page: Int, size: Int): BaseCodeResponse<ResMessagePage> {
        return messageService.getMessagePage(page, size)
    }

    suspend fun getUnreadCount(): BaseCodeResponse<Int> {
        return messageService.getUnreadCount()
    }

    suspend fun readAllMessages(): BaseCodeResponse<Void?> {
        return messageService.readAllMessages()
    }

    suspend fun readMessage(id: Long): BaseCodeResponse<Void?> {
        return messageService.readMessage(id)
    }

    /**
     * The id list is wrapped in ReqMessageDelete and sent as the request body; the list is passed
     * on as given.
     */
    suspend fun deleteMessages(ids: List<Long>): BaseCodeResponse<Void?> {
        return messageService.deleteMessages(ReqMessageDelete(ids))
    }
}
