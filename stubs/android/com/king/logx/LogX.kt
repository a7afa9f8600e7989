// Stand-in for LogX (not on Maven Central): holds the app's logger (the app only installs one).
package com.king.logx

import com.king.logx.logger.FileLogger

object LogX {
    @Volatile
    private var logger: FileLogger? = null

    @JvmStatic
    fun setLogger(logger: FileLogger) {
        this.logger = logger
    }

    /** Hands one entry to the installed logger (nothing is written before one is set). */
    @JvmStatic
    fun log(priority: Int, tag: String, message: String) {
        logger?.log(priority, tag, message)
    }
}
