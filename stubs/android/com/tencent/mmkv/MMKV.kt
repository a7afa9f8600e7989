// Stand-in for MMKV (native library, not usable on a JVM): a thread-safe key-value store per id,
// held in memory and persisted as a Properties file (<filesDir>/mmkv/<id>.properties) that is
// rewritten on every change, so values survive a new process.
package com.tencent.mmkv

import android.content.Context
import java.io.File
import java.util.Properties
import java.util.concurrent.ConcurrentHashMap

class MMKV private constructor(private val file: File) {
    private val values = Properties()

    init {
        if (file.isFile) file.inputStream().use { values.load(it) }
    }

    fun encode(key: String, value: Boolean): Boolean = put(key, value.toString())

    fun encode(key: String, value: String?): Boolean =
        if (value == null) { removeValueForKey(key); true } else put(key, value)

    fun decodeString(key: String): String? = synchronized(this) { values.getProperty(key) }

    fun decodeBool(key: String, defaultValue: Boolean): Boolean =
        decodeString(key)?.toBooleanStrictOrNull() ?: defaultValue

    fun removeValueForKey(key: String) {
        synchronized(this) { if (values.remove(key) != null) save() }
    }

    /** Drops every key; the file is kept (emptied). */
    fun clearAllWithKeepingSpace() {
        synchronized(this) { values.clear(); save() }
    }

    private fun put(key: String, value: String): Boolean = synchronized(this) {
        values.setProperty(key, value)
        save()
    }

    private fun save(): Boolean {
        file.parentFile?.mkdirs()
        val tmp = File(file.path + ".tmp")
        tmp.outputStream().use { values.store(it, null) }
        return tmp.renameTo(file) || (file.delete() && tmp.renameTo(file))
    }

    companion object {
        @Volatile
        private var rootDir: File? = null
        private val instances = ConcurrentHashMap<String, MMKV>()

        /** Sets the storage root to context.filesDir/mmkv and returns its path. */
        @JvmStatic
        fun initialize(context: Context): String {
            val dir = File(context.filesDir, "mmkv").apply { mkdirs() }
            rootDir = dir
            return dir.absolutePath
        }

        @JvmStatic
        fun mmkvWithID(mmapID: String): MMKV {
            val root = rootDir ?: throw IllegalStateException("MMKV.initialize(context) must be called first")
            val file = File(root, "$mmapID.properties")
            return instances.computeIfAbsent(file.absolutePath) { MMKV(file) }
        }
    }
}
