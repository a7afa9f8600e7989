/*
 * Holds the page style settings for a web view: mode, status-bar flag, background and view colors,
 * an optional title and a share flag. paramsToStyle builds them from the JSON in a URL's "style"
 * query parameter, and returns null when there is no URL or no such value.
 */
package cn.garvevel.charger.app.ui.webview

import android.net.Uri
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.StringUtils
import kotlinx.serialization.Serializable

/**
 * desc   : H5风格参数实体类
 */
@Serializable
data class WebViewTitleParams(
    var mode: Int = Mode.NORMAL,
    var isStatusBarBlack: Boolean = false,
    var bgColor: String = "#FFFFFFFF",
    var viewColor: String = "#FF333333",
    var title: String? = null,
    var isSupportShare: Boolean = false
) : java.io.Serializable {

    /**
     * Modes are plain Int constants, so mode can hold values outside these three.
     */
    object Mode {
        const val NORMAL = 0   // 普通模式
        const val GRADIENT = 1 // 渐变模式
        const val GONE = 2     // 无状态栏和title
    }



    companion object {
        @JvmStatic
        fun paramsToStyle(url: String?): WebViewTitleParams? {
            val uri = (if (url != null) Uri.parse(url) else null) ?: return null
            // The "style" query value (already URL-decoded by getQueryParameter) is parsed as JSON into this class.
            val uriTitleStyle = uri.getQueryParameter("style")
            // A missing or empty style gives null rather than a default-styled instance, so
            // callers must handle null.
            return if (StringUtils.isEmpty(uriTitleStyle)) {
                null
            }
            else AppUtils.getJsonBean<WebViewTitleParams>(uriTitleStyle!!,WebViewTitleParams::class.java)
        }
    }
}
