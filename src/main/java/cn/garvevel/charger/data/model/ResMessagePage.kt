/*
 * Holds one zero-based page of messages with paging totals.
 */
package cn.garvevel.charger.data.model

/**
 * 消息分页数据
 */
data class ResMessagePage(
    val content: List<ResMessage>? = null,
    val totalElements: Long? = null,
    val totalPages: Int? = null,
    val number: Int? = null, // 当前页码，从 0 开始
    val size: Int? = null,
) {
    /**
     * Nulls count as zero: page 1 of 3 gives true.
     */
    fun hasNext(): Boolean = ((number ?: 0) + 1) < (totalPages ?: 0)
}
