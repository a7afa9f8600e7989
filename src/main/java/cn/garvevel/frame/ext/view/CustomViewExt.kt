/*
 * Extension helpers for Android screens: they hide the soft keyboard, set up RecyclerViews with a
 * BaseQuickAdapter, switch LoadService pages, bind clicks and build scale animations. loadListData
 * applies one ListDataUiState result to a paged list. It first stops the refresh and load-more
 * indicators. It then picks the empty, error or success page, and either replaces or appends the
 * adapter's data depending on isRefresh. tryCatch and safeRun run a block and return null when it
 * throws.
 */
package cn.garvevel.frame.ext.view

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.garvevel.frame.R
import cn.garvevel.frame.event.loadCallBack.EmptyCallback
import cn.garvevel.frame.event.loadCallBack.ErrorCallback
import cn.garvevel.frame.state.ListDataUiState
import cn.garvevel.frame.view.loadsir.core.LoadService
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yanzhenjie.recyclerview.SwipeRecyclerView

/**
 * Nothing happens when the activity is null or no view has focus, because the window token comes
 * from the focused view.
 */
fun Activity?.hideSoftKeyboard() {
    this?.let { activity ->
        activity.currentFocus?.let {
            val imm: InputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}

fun <T> ListDataUiState<T>.loadListData(
    baseQuickAdapter: BaseQuickAdapter<T, *>,
    loadService: LoadService<*>,
    recyclerView: SwipeRecyclerView,
    swipeRefreshLayout: SwipeRefreshLayout
) {
    // Both indicators are reset before any branch, so they stop on success and on failure alike.
    swipeRefreshLayout.isRefreshing = false
    recyclerView.loadMoreFinish(this.isEmpty(), this.hasMore)
    //处理界面 根据状态
    if (this.isSuccess) {
        // A first page with no items shows the empty page and returns without touching the
        // adapter.
        if (this.isFirstEmpty) {
            loadService.showEmpty()
            return
        }
        if (this.isRefresh) {
            baseQuickAdapter.setList(listData)
            loadService.showSuccess()
        } else {
            baseQuickAdapter.addData(listData)
            loadService.showSuccess()
        }
    } else {
        // A failed refresh replaces the content with the error page, while a failed later page
        // keeps the loaded items and reports the error only in the load-more footer.
        if (this.isRefresh) {
            loadService.showError(errMessage)
        } else {
            recyclerView.loadMoreError(0, errMessage)
        }
    }
}


fun LoadService<*>.showError(message: String = "") {
    this.setErrorText(message)
    this.showCallback(ErrorCallback::class.java)
}


fun LoadService<*>.showEmpty() {
    this.showCallback(EmptyCallback::class.java)
}

fun LoadService<*>.setErrorText(message: String) {
    // An empty message leaves the error view's text unchanged; showError calls this before
    // showCallback.
    if (message.isNotEmpty()) {
        this.setCallBack(ErrorCallback::class.java) { _, view ->
            view.findViewById<TextView>(R.id.error_text).text = message
        }
    }
}

/**
 * 初始化RecyclerView
 */
fun <T : RecyclerView> T.init(
    layoutManger: RecyclerView.LayoutManager,
    bindAdapter: BaseQuickAdapter<*, BaseViewHolder>,
    isScroll: Boolean = true
): T {
    this.layoutManager = layoutManger
    setHasFixedSize(true)
    adapter = bindAdapter
    overScrollMode = RecyclerView.OVER_SCROLL_NEVER
    isNestedScrollingEnabled = isScroll
    return this
}

/**
 * 绑定点击关闭本页面
 */
fun View.finish() {
    setOnClickListener {
        ((it.context) as Activity).finish()
    }

}

fun View.click(onClick: (View) -> Unit = {}) {
    setOnClickListener {
        onClick(it)
    }
}

fun Context.inflate(resId: Int): View {
    // A null root means the layout's root layout_ attributes are not applied.
    return LayoutInflater.from(this).inflate(resId, null)
}

fun upAnimation(): Animation {
    // Height scales from 0 to 1 with the pivot at the bottom edge, so over 150 ms the view grows
    // upward from its bottom.
    val animation: Animation =
        ScaleAnimation(
            1f,
            1f,
            0f,
            1f,
            Animation.RELATIVE_TO_SELF,
            1f,
            Animation.RELATIVE_TO_SELF,
            1f
        )
    animation.duration = 150
    return animation
}

fun downAnimation(): Animation {
    // This is the reverse of upAnimation: the view collapses toward its bottom edge in 90 ms.
    val animation: Animation =
        ScaleAnimation(
            1f,
            1f,
            1f,
            0f,
            Animation.RELATIVE_TO_SELF,
            1f,
            Animation.RELATIVE_TO_SELF,
            1f
        )
    animation.duration = 90
    return animation
}

/**
 * 快速初始化 RecyclerView 与数据
 */
fun <T> RecyclerView.loadListDate(
    data: List<T>,
    mPage: Int,
    layoutManger: RecyclerView.LayoutManager,
    bindAdapter: BaseQuickAdapter<T, BaseViewHolder>,
    isScroll: Boolean = true
) {
    // 20 acts as the page size here: for example, 12 items end load-more, while 20 items mark the
    // page complete so another can load.
    if (data.size < 20) {
        bindAdapter.loadMoreModule.loadMoreEnd()
    } else {
        bindAdapter.loadMoreModule.loadMoreComplete()
    }
    // Page 1 sets up the RecyclerView and replaces the data; any other page appends.
    if (mPage == 1) {
        this.init(layoutManger, bindAdapter, isScroll)
        bindAdapter.loadMoreModule.setEnableLoadMoreIfNotFullPage(false)
        bindAdapter.setNewInstance(data)
    } else {
        bindAdapter.addData(data)
    }
}

inline fun <T : Any> (() -> T?).tryCatch(
    catchBlock: (Throwable) -> Unit = { it.printStackTrace() }
): T? {
    // Catching Throwable also catches Errors. The caller gets null both when the block returns
    // null and when it fails.
    return try {
        this()
    } catch (e: Throwable) {
        catchBlock(e)
        null
    }
}

inline fun <T : Any> String.safeRun(block: (String) -> T?): T? {
    // Only Exception is caught, so Errors propagate. A non-null message is passed to tld() before
    // null is returned.
    return try {
        block(this)
    } catch (e: Exception) {
        e.message?.tld()
        null
    }
}
