package cn.garvevel.frame.config

import android.content.Context
import cn.garvevel.frame.di.module.ConfigModule

/**
 * 框架的全局配置：在 AndroidManifest 中以 meta-data（name 为实现类全名，value 为 FrameConfigModule）注册，
 * 由 ManifestParser 读取
 */
abstract class FrameConfigModule {
    abstract fun applyOptions(context: Context, builder: ConfigModule.Builder)
}
