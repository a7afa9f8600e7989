package cn.garvevel.charger.util

import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.core.view.WindowCompat

object StatusBarUtil {

    /**
     * 状态栏透明，内容延伸到状态栏下；needOffsetView 顶部留出状态栏的高度
     */
    @JvmStatic
    fun setTransparentForImageView(activity: Activity, needOffsetView: View?) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        activity.window.statusBarColor = Color.TRANSPARENT
        needOffsetView ?: return
        val res = activity.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) res.getDimensionPixelSize(id) else 0
        needOffsetView.setPadding(
            needOffsetView.paddingLeft, needOffsetView.paddingTop + height,
            needOffsetView.paddingRight, needOffsetView.paddingBottom
        )
    }
}
