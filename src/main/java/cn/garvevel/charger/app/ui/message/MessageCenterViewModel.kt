/*
 * Holds the message list and paging state for the message screen and fetches pages from
 * MessageRepository. refresh replaces the list with page 0, and loadMore appends the next page.
 * readAll and onMessageClick send read requests to the server before the list is updated. pageNo
 * is shared by refresh and loadMore.
 */
package cn.garvevel.charger.app.ui.message

import android.app.Application
import androidx.lifecycle.MutableLiveData
import cn.garvevel.charger.app.base.BaseAppViewModel
import cn.garvevel.charger.app.base.parse
import cn.garvevel.charger.data.model.ResMessage
import cn.garvevel.charger.data.repository.MessageRepository
import cn.garvevel.charger.util.AppUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class MessageCenterViewModel @Inject constructor(
    private val messageRepository: MessageRepository,
    application: Application
) : BaseAppViewModel(application) {

    val messages = MutableLiveData<List<ResMessage>>(emptyList())
    val hasMore = MutableLiveData(true)

    private val pageSize = 20
    /**
     * Index of the last page loaded; pages start at 0.
     */
    private var pageNo = 0
    /**
     * Set while a loadMore request is in flight, so scroll-triggered calls do not stack up.
     */
    private var loadingMore = false

    fun refresh(showLoading: Boolean = true) {
        launch(showLoading) {
            pageNo = 0
            val page = messageRepository.getMessagePage(pageNo, pageSize).parse(false)
            val list = page?.content.orEmpty()
            messages.value = list
            // A null page counts as having no further pages.
            hasMore.value = page?.hasNext() == true
        }
    }

    fun loadMore() {
        if (loadingMore || hasMore.value != true) return
        loadingMore = true
        launch(showLoading = false) {
            try {
                // Example: after refresh pageNo is 0, so loadMore asks for page 1. If that page
                // returns 20 items, pageNo becomes 1 and the list grows to 40. An empty page
                // leaves pageNo unchanged.
                val nextPage = pageNo + 1
                val page = messageRepository.getMessagePage(nextPage, pageSize).parse(false)
                val list = page?.content.orEmpty()
                if (list.isNotEmpty()) {
                    pageNo = nextPage
                    messages.value = (messages.value.orEmpty() + list)
                }
                hasMore.value = page?.hasNext() == true
            } finally {
                // Cleared even if the request throws, so later calls are not blocked.
                loadingMore = false
            }
        }
    }

    fun readAll() {
        launch {
            messageRepository.readAllMessages().parse(false)
            refresh()
        }
    }

    fun onMessageClick(message: ResMessage) {
        launch(false) {
            // With a null id no request is made, and the map below marks as read every item whose
            // id is also null.
            message.id?.let { messageRepository.readMessage(it).parse(false) }
            messages.value = messages.value?.map {
                if (it.id == message.id) it.copy(read = true) else it
            }
        }
        // The scheme is opened right away, without waiting for the read request in the coroutine
        // above.
        message.scheme?.takeIf { it.isNotBlank() }?.let { scheme ->
            AppUtils.openSchemeOperation(scheme)
        }
    }
}
