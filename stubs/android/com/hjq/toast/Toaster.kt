// Stand-in for Toaster (not on Maven Central): shows android.widget.Toast on the main thread
// (posting there when called off it), at the configured gravity, after the interceptor.
package com.hjq.toast

import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.hjq.toast.config.IToastInterceptor

/**
 * init must run before show, showLong or debugShow, which otherwise throw IllegalStateException.
 * The interceptor and the null-or-empty check run on the calling thread before any posting. Each
 * call builds a fresh Toast and does not cancel one still showing.
 */
object Toaster {
    @Volatile private var application: Application? = null
    @Volatile private var interceptor: IToastInterceptor? = null
    @Volatile private var gravity: IntArray? = null
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun init(application: Application) {
        this.application = application
    }

    @JvmStatic
    fun setInterceptor(interceptor: IToastInterceptor?) {
        this.interceptor = interceptor
    }

    @JvmStatic
    fun setGravity(gravity: Int, xOffset: Int, yOffset: Int) {
        this.gravity = intArrayOf(gravity, xOffset, yOffset)
    }

    @JvmStatic
    fun show(text: CharSequence?) = show(text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showLong(text: CharSequence?) = show(text, Toast.LENGTH_LONG)

    /** Shows only when the app is debuggable. */
    @JvmStatic
    fun debugShow(text: CharSequence?) {
        val app = requireApp()
        if (app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) show(text)
    }

    private fun show(text: CharSequence?, duration: Int) {
        val app = requireApp()
        if (interceptor?.intercept(text) == true || text.isNullOrEmpty()) return
        val task = Runnable {
            val toast = Toast.makeText(app, text, duration)
            gravity?.let { (g, x, y) -> toast.setGravity(g, x, y) }
            toast.show()
        }
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else mainHandler.post(task)
    }

    private fun requireApp(): Application =
        application ?: throw IllegalStateException("Toaster.init(application) must be called first")
}
