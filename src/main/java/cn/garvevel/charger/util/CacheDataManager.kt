/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * its external cache directory too. getTotalCacheSize adds up both trees with the recursive
 * getFolderSize and turns the byte total into a text label with getFormatSize. clearAllCache
 * removes both trees with the recursive deleteDir and then shows a message through tl(). No state
 * is kept between calls, so every call reads the file system afresh.
 */
package cn.garvevel.charger.util

import android.content.Context
import android.os.Environment

import androidx.appcompat.app.AppCompatActivity

import cn.garvevel.frame.ext.view.tl

import java.io.File
import java.math.BigDecimal

object CacheDataManager {

    // 计算缓存大小
    fun getTotalCacheSize(context: Context): String {
        // getFolderSize returns 0 for a null or unlistable directory, so the sum still works when
        // a directory is missing.
        var cacheSize = getFolderSize(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            cacheSize += getFolderSize(context.externalCacheDir)
        }
        return getFormatSize(cacheSize.toDouble())
    }


    fun clearAllCache(activity: AppCompatActivity?) {

        // With a null activity nothing is deleted and no message is shown.
        activity?.apply {
            // The Boolean from deleteDir is not checked, so the message below is shown whatever
            // the outcome.
            deleteDir(this.cacheDir)
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                this.externalCacheDir?.let { deleteDir(it) }
            }
            this.showMessage("清理缓存成功")
        }
    }

}


private fun Context.showMessage(message: String) = message.tl()

/** 递归删除文件夹 */
private fun deleteDir(dir: File?): Boolean {
    if (dir == null) return false
    // A directory must be emptied before File.delete can remove it, so children are deleted
    // depth-first; the first child that fails stops the walk and returns false, leaving later
    // siblings and the directory in place.
    if (dir.isDirectory) {
        dir.list()?.let {
            for (file in it) {
                if (!deleteDir(File(dir, file))) {
                    return false
                }
            }
        }

    }
    return dir.delete()
}

/**
 * 获取文件夹大小
 * @param file File实例
 * @return long
 */
fun getFolderSize(file: File?): Long {
    var size = 0L
    try {
        // listFiles gives null for a plain file or an unreadable directory, so such an argument
        // counts as 0 rather than its length.
        file?.listFiles()?.forEach {
            size += (if (it.isDirectory) getFolderSize(it) else it.length())
        }
        return size
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
        return size
    }
}

/**
 * 格式化单位
 * @param size double
 * @return String
 */
fun getFormatSize(size: Double): String {
    val kiloByte = size / 1024
    // Below 1024 the raw double is printed unrounded, e.g. 512.0 gives "512.0Byte".
    if (kiloByte < 1) {
        return "${size}Byte"
    }
    val megaByte = kiloByte / 1024
    if (megaByte < 1) {
        // Each unit divides by 1024 again; e.g. 1536 bytes gives kiloByte 1.5, which half-up
        // rounding formats as "1.50KB".
        val result1 = BigDecimal(kiloByte.toString())
        return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
            .toPlainString() + "KB"
    }
    val gigaByte = megaByte / 1024
    if (gigaByte < 1) {
        val result2 = BigDecimal(megaByte.toString())
        return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
            .toPlainString() + "MB"
    }
    val teraBytes = gigaByte / 1024
    if (teraBytes < 1) {
        val result3 = BigDecimal(gigaByte.toString())
        return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
            .toPlainString() + "GB"
    }
    // Unlike the branches above, this builds the BigDecimal from the double itself rather than
    // from its string form, so the exact binary value is what gets rounded.
    val result4 = BigDecimal(teraBytes)
    return (result4.setScale(2, BigDecimal.ROUND_HALF_UP)
        .toPlainString() + "TB")
}
