package cn.garvevel.charger.app.ui.webview

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebViewClient 的回调转给 Listener
 */
class TyhWebViewClientListener(private val listener: Listener) : WebViewClient() {

    interface Listener {
        fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean
        fun onPageFinished(view: WebView, url: String, canGoBack: Boolean, title: String)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        listener.shouldOverrideUrlLoading(view, request.url.toString())

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        listener.onPageFinished(view, url, view.canGoBack(), view.title ?: "")
    }
}
