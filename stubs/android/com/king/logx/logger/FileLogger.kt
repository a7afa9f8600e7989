// Stand-in for LogX's FileLogger (not on Maven Central): when isLoggable, appends each entry,
// formatted per its FileLoggerConfig, to <filesDir>/logx/<yyyy-MM-dd>.log and, if logToLogcat,
// to android.util.Log.
package com.king.logx.logger

import android.content.Context
import android.util.Log
import com.king.logx.logger.config.FileLoggerConfig
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Every entry is formatted and appended on the calling thread, under one lock shared by all
 * instances. The file's date comes from the same Date as the line stamps. config.logFormat is
 * never read here, so every entry gets the boxed layout.
 */
open class FileLogger(context: Context, private val config: FileLoggerConfig) {
    private val dir = File(context.applicationContext.filesDir, "logx")

    open fun isLoggable(priority: Int, tag: String?): Boolean = true

    /** Writes one entry (message plus optional throwable) if [isLoggable] allows it. */
    fun log(priority: Int, tag: String?, message: String, t: Throwable? = null) {
        if (!isLoggable(priority, tag)) return
        val lines = format((message + (t?.let { "\n" + Log.getStackTraceString(it) } ?: "")).trimEnd())
        if (config.logToLogcat) lines.forEach { Log.println(priority, tag ?: "LogX", it) }
        val now = Date()
        val stamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
        val level = "??VDIWEA".getOrElse(priority) { '?' }
        synchronized(FileLogger::class.java) {
            dir.mkdirs()
            File(dir, SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log")
                .appendText(lines.joinToString("") { "$stamp $level/${tag ?: "LogX"}: $it\n" })
        }
    }

    private fun format(message: String): List<String> {
        val out = mutableListOf("┌" + "─".repeat(60))
        if (config.showThreadInfo) out += "│ Thread: ${Thread.currentThread().name}"
        if (config.methodCount > 0) {
            val frames = Throwable().stackTrace.filterNot { it.className.startsWith("com.king.logx.") }
            frames.take(config.methodCount).forEach { out += "│ at $it" }
        }
        if (out.size > 1) out += "├" + "┄".repeat(60)
        message.lines().forEach { out += "│ $it" }
        out += "└" + "─".repeat(60)
        return out
    }
}
