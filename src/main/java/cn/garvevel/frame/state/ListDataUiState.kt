/*
 * Holds the result of one list load: whether it succeeded, the error text, refresh and paging
 * flags, emptiness, and the item list.
 */
package cn.garvevel.frame.state

import java.util.ArrayList

data class ListDataUiState<T>(
//    请求是否成功
    val isSuccess: Boolean,
//    错误信息
    val errMessage: String = "",
//    列表是否为刷新
    val isRefresh: Boolean = false,
    val isEmpty: Boolean = false,
    val hasMore: Boolean = false,
//  是否是第一次刷新且没有数据
    val isFirstEmpty: Boolean = false,
//  列表数据
    val listData: ArrayList<T> = arrayListOf(),
)
