/*
 * Finds the FrameConfigModule implementations registered as application meta-data whose value
 * equals MODULE_VALUE. Each one is instantiated from its key as a class name, through a no-arg
 * constructor.
 */
package cn.garvevel.frame.config

import android.content.Context
import android.content.pm.PackageManager

/**
 * 读取 AndroidManifest 中注册的 FrameConfigModule
 */
class ManifestParser(private val context: Context) {
    fun parse(): List<FrameConfigModule> {
        val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // An app with no meta-data at all yields an empty list.
        val metaData = appInfo.metaData ?: return emptyList()
        return metaData.keySet().filter { metaData.get(it) == MODULE_VALUE }
            .map { Class.forName(it).getDeclaredConstructor().newInstance() as FrameConfigModule }
    }

    companion object {
        const val MODULE_VALUE = "FrameConfigModule"
    }
}
