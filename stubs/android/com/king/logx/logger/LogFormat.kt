// Stand-in for LogX's LogFormat (not on Maven Central): PRETTY frames each entry in a box with
// optional thread and call-site lines.
package com.king.logx.logger

enum class LogFormat { PRETTY }
