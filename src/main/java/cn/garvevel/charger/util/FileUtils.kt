/*
 * Copies an APK from an OkHttp response body into a file and passes that file to the system
 * installer. saveApk streams the body in 4096-byte chunks into the app's external files directory,
 * falling back to the internal files directory, and reports progress after each chunk. installApk
 * takes the returned file; on Android 8.0 and later, if the app may not install packages, it opens
 * the unknown-sources settings and returns without installing, so it has to be called again once
 * the user has allowed it.
 */
package cn.garvevel.charger.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.core.content.FileProvider

import com.hjq.toast.Toaster

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

import okhttp3.ResponseBody

/**
 * 文件操作工具类
 * 支持：APK 文件的保存、安装
 */
object FileUtils {

    /**
     * 保存 APK 到应用私有目录
     * @param context 上下文
     * @param body 响应体（包含 APK 文件流）
     * @param fileName 保存的文件名
     * @param onProgress 下载进度回调（0.0 ~ 1.0）
     * @return 保存成功的文件对象（失败返回 null）
     */
    fun saveApk(
        context: Context,
        body: ResponseBody,
        fileName: String,
        onProgress: (Float) -> Unit
    ): File? {
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        // 保存到应用私有目录
        val cacheDir = context.getExternalFilesDir(null) ?: context.filesDir
        val file = File(cacheDir, fileName)

        try {
            // OkHttp reports -1 when the length is unknown, which leads to the -1 progress value
            // below.
            val contentLength = body.contentLength()
            inputStream = body.byteStream()
            outputStream = FileOutputStream(file)

            val buffer = ByteArray(4096)
            var read: Int
            var totalRead = 0L

            while (inputStream.read(buffer).also { read = it } != -1) {
                outputStream.write(buffer, 0, read)
                totalRead += read
                // 计算下载进度
                val progress = if (contentLength > 0) {
                    // e.g. 2048 bytes read of 8192 gives 0.25.
                    totalRead.toFloat() / contentLength
                } else {
                    -1f // 无法获取总长度时返回 -1
                }
                // The callback runs on the thread that called saveApk, once per chunk.
                onProgress(progress)
            }
            outputStream.flush()
            return file
        } catch (e: Exception) {
            e.printStackTrace()
            // The partly written file is not deleted; null signals the failure.
            return null
        } finally {
            inputStream?.close()
            outputStream?.close()
        }
    }

    /**
     * 安装 APK（兼容 Android 版本，7.0+ 需使用 FileProvider）
     * @param context 上下文
     * @param file APK 文件对象
     */
    fun installApk(context: Context, file: File) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Without this permission the installer would refuse the file, so the user is sent to
            // settings first.
            if (!context.packageManager.canRequestPackageInstalls()) {
                Toaster.show("请先允许「安装未知应用」权限后重试")
                try {
                    val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                        .setData(Uri.parse("package:" + context.packageName))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
        }

        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        val apkUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared with that name whose paths include
            // this directory; otherwise getUriForFile throws.
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                file
            )
            // The content URI is only readable by the installer because of this grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            uri
        } else {
            Uri.fromFile(file)
        }

        intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        context.startActivity(intent)
    }
}
