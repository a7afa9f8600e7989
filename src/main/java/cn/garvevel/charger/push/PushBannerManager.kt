/*
 * Shows an in-app banner card at the top of the current Activity, slides it in, and fades it out
 * after a timeout or when tapped; a tap also hands the scheme to PushJumpDispatcher. show hops
 * onto the main looper, and everything after that runs there: the dedupe check, the foreground and
 * Activity checks, and the view attach. The auto-dismiss runnable and click handler also run on
 * the main looper. The banner view, its pending dismiss task and the last key and time are shared
 * state, kept only for the single banner that is currently showing.
 */
package cn.garvevel.charger.push

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import cn.garvevel.frame.ext.util.logd
import cn.garvevel.frame.ext.util.logw

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils

import java.lang.ref.WeakReference

/**
 * 应用内推送横幅管理。
 *
 * 在当前 Activity 顶部插入一条无需系统通知权限的横幅提示，5 秒后淡出自动消失。
 * 当前 [ENABLED] 为 false，主入口 [show] 只记录日志后直接 return。
 */
object PushBannerManager {
 
    /**
     * While false, show returns right after logging, so none of the view code below runs.
     */
    private const val ENABLED = false

    private const val TAG = "PushBannerManager"
    private const val AUTO_DISMISS_MS = 5000L
    private const val ANIM_DURATION_MS = 300L
    /**
     * 3000 ms window for suppressing a repeat of the same title|summary|scheme key.
     */
    private const val DEDUPE_WINDOW_MS = 3000L

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Weak reference so a banner left attached to a destroyed Activity's decor view does not keep
     * that Activity alive through this object.
     */
    private var currentView: WeakReference<ViewGroup>? = null
    private var dismissRunnable: Runnable? = null

    private var lastKey: String? = null
    private var lastShowAt: Long = 0L

    /**
     * 显示一条应用内推送横幅。
     *
     * @param title   横幅标题（可空）
     * @param summary 横幅摘要（可空）
     * @param scheme  横幅点击后触发的跳转 scheme（可空）
     */
    fun show(title: String?, summary: String?, scheme: String?) {
        if (!ENABLED) {
            logd("应用内横幅未启用，跳过 title=$title", TAG)
            return
        }
        // 任意线程入口；切到主线程执行真正的 View 操作
        mainHandler.post { showInternal(title.orEmpty(), summary.orEmpty(), scheme) }
    }

    /**
     * Runs on the main thread only, because it is reached through mainHandler.post.
     */
    private fun showInternal(title: String, summary: String, scheme: String?) {
        // 简单去重：同 title|summary|scheme 在短窗口内只显示一次
        val key = "$title|$summary|$scheme"
        val now = SystemClock.elapsedRealtime()
        if (key == lastKey && now - lastShowAt < DEDUPE_WINDOW_MS) {
            logd("横幅去重命中 key=$key", TAG)
            return
        }

        if (!AppUtils.isAppForeground()) {
            logd("App 不在前台，跳过应用内横幅", TAG)
            return
        }

        val activity = ActivityUtils.getTopActivity()
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            logw("无可用顶层 Activity，跳过应用内横幅", TAG)
            return
        }

        // The key and time are recorded only after the foreground and Activity checks pass, so a
        // skipped attempt does not start a dedupe window.
        lastKey = key
        lastShowAt = now

        // 同时只展示一条，新横幅会替换旧横幅
        removeCurrent()

        // If the decor view is not a ViewGroup, this returns after the old banner was already
        // removed and the key was recorded, so the same key stays suppressed for 3 s.
        val decor = activity.window?.decorView as? ViewGroup ?: return
        val view = buildBannerView(activity, title, summary) {
            // 点击时强制关闭自身，再触发跳转
            dismissWithAnim()
            if (!scheme.isNullOrBlank()) {
                PushJumpDispatcher.dispatch(activity.applicationContext, scheme)
            }
        }
        // Set before addView; the failure branch below resets it so dismiss logic never points at
        // a view that was never attached.
        currentView = WeakReference(view)

        // 挂载到 DecorView 最顶部
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // runCatching and onFailure are inline, so this return leaves showInternal and skips the
        // animation and the dismiss scheduling.
        runCatching { decor.addView(view, lp) }.onFailure {
            currentView = null
            logw("横幅挂载失败：${it.message}", TAG)
            return
        }

        // 入场动画：从上方滑入 + 渐显
        view.alpha = 0f
        // Posted so the view has been laid out; before that height is 0 and the slide would start
        // from its final position.
        view.post {
            view.translationY = -view.height.toFloat()
            view.alpha = 1f
            view.animate()
                .translationY(0f)
                .setDuration(ANIM_DURATION_MS)
                .start()
        }

        // 5 秒后自动消失
        val task = Runnable { dismissWithAnim() }
        mainHandler.postDelayed(task, AUTO_DISMISS_MS)
        // Kept so removeCurrent or a tap can cancel the timer; otherwise a stale timer could
        // dismiss a newer banner early.
        dismissRunnable = task
    }

    /**
     * Grabs the view, then clears currentView and the timer at once, so a new banner shown during
     * the fade is not touched. The fading view removes itself from its parent when the animation
     * ends.
     */
    private fun dismissWithAnim() {
        val v = currentView?.get()
        cancelDismissTask()
        currentView = null
        if (v == null) return
        v.animate()
            .translationY(-v.height.toFloat())
            .alpha(0f)
            .setDuration(ANIM_DURATION_MS)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    (v.parent as? ViewGroup)?.removeView(v)
                }
            })
            .start()
    }

    /**
     * Removes instantly without animation and cancels any running slide-in. A banner already
     * fading is no longer referenced here, so it finishes its own fade while the new one appears.
     */
    private fun removeCurrent() {
        cancelDismissTask()
        currentView?.get()?.let { v ->
            v.animate().cancel()
            (v.parent as? ViewGroup)?.removeView(v)
        }
        currentView = null
    }

    private fun cancelDismissTask() {
        dismissRunnable?.let { mainHandler.removeCallbacks(it) }
        dismissRunnable = null
    }

    /**
     * Builds an inner card inside an outer full-width FrameLayout. Only the card gets the click
     * listener. If both texts are blank, the card holds no text and shows only its padding.
     */
    private fun buildBannerView(
        activity: Activity,
        title: String,
        summary: String,
        onClick: () -> Unit
    ): ViewGroup {
        val pad = SizeUtils.dp2px(12f)
        val pad16 = SizeUtils.dp2px(16f)

        // 横幅主体卡片（与状态栏的间距由外层 FrameLayout 的 padding 控制）
        val card = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            background = GradientDrawable().apply {
                // Kotlin reads 0xFFFFFFFF as a Long, so toInt() turns it into the ARGB Int that
                // setColor takes; the same applies to the text colors.
                setColor(0xFFFFFFFF.toInt())
                cornerRadius = pad.toFloat()
            }
            elevation = SizeUtils.dp2px(6f).toFloat()
            setPadding(pad16, pad, pad16, pad)
            setOnClickListener { onClick() }
        }

        if (title.isNotBlank()) {
            card.addView(TextView(activity).apply {
                text = title
                textSize = 15f
                setTypeface(typeface, Typeface.BOLD)
                setTextColor(0xFF1A1A1A.toInt())
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            })
        }
        if (summary.isNotBlank()) {
            card.addView(TextView(activity).apply {
                text = summary
                textSize = 13f
                setTextColor(0xFF666666.toInt())
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
                // The 4 dp gap above the summary is added only when a title sits above it.
                if (title.isNotBlank()) setPadding(0, SizeUtils.dp2px(4f), 0, 0)
            })
        }

        // 外层 FrameLayout：处理边距 / 状态栏偏移 / 全屏宽度
        return FrameLayout(activity).apply {
            // 状态栏高度之外再加一些间距
            val topGap = BarUtils.getStatusBarHeight() + SizeUtils.dp2px(8f)
            // Top padding is the status bar height plus 8 dp, so the card starts below the status
            // bar.
            setPadding(pad, topGap, pad, 0)
            // With clipping off, the card's 6 dp elevation shadow can draw into the outer padding
            // instead of being cut at the card edge.
            clipToPadding = false
            clipChildren = false
            addView(card, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ))
        }
    }
}
