// Stand-in for LogX's FileLoggerConfig (not on Maven Central): options read by FileLogger.
package com.king.logx.logger.config

import com.king.logx.logger.LogFormat

/**
 * The Builder starts with logcat output off, no thread line and zero call-site lines. build copies
 * those values into the immutable config that FileLogger reads.
 */
class FileLoggerConfig private constructor(
    val logToLogcat: Boolean,
    val logFormat: LogFormat,
    val showThreadInfo: Boolean,
    val methodCount: Int,
) {
    class Builder {
        private var logToLogcat = false
        private var logFormat = LogFormat.PRETTY
        private var showThreadInfo = false
        private var methodCount = 0

        fun setLogToLogcat(logToLogcat: Boolean) = apply { this.logToLogcat = logToLogcat }
        fun setLogFormat(logFormat: LogFormat) = apply { this.logFormat = logFormat }
        fun setShowThreadInfo(showThreadInfo: Boolean) = apply { this.showThreadInfo = showThreadInfo }
        fun setMethodCount(methodCount: Int) = apply { this.methodCount = methodCount }
        fun build() = FileLoggerConfig(logToLogcat, logFormat, showThreadInfo, methodCount)
    }
}
