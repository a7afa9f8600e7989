package cn.garvevel.charger.app.ui.webview

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * WebChromeClient 的回调转给 Listener
 */
class TyhWebChromeClientListener(private val listener: Listener) : WebChromeClient() {

    interface Listener {
        fun onProgressChanged(progress: Int)
        fun onReceivedTitle(title: String)
        fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>, allowMultiple: Boolean): Boolean
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        listener.onProgressChanged(newProgress)
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        listener.onReceivedTitle(title ?: "")
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean = listener.onShowFileChooser(
        filePathCallback,
        fileChooserParams.mode == FileChooserParams.MODE_OPEN_MULTIPLE
    )
}
