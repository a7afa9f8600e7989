/*
 * Provides the app-wide ConfigModule.Builder and derives the base URL and the Config singleton
 * from it. The builder is filled once, at creation, by every FrameConfigModule that ManifestParser
 * finds. Other modules read the builder's option hooks, and because it is a singleton provider,
 * every registered module has run before any hook is read.
 */
package cn.garvevel.frame.di.module

import android.app.Application
import cn.garvevel.frame.config.AppliesOptions
import cn.garvevel.frame.config.Config
import cn.garvevel.frame.config.ManifestParser
import com.king.retrofit.retrofithelper.RetrofitHelper
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * 全局配置：由 Manifest 中注册的 FrameConfigModule 填充
 */
@Module
@InstallIn(SingletonComponent::class)
class ConfigModule {

    class Builder {
        internal var baseUrl: String? = null
        internal var retrofitOptions: AppliesOptions.RetrofitOptions? = null
        internal var okHttpClientOptions: AppliesOptions.OkHttpClientOptions? = null
        internal var gsonOptions: AppliesOptions.GsonOptions? = null
        internal var roomDatabaseOptions: AppliesOptions.RoomDatabaseOptions? = null
        internal var configOptions: AppliesOptions.ConfigOptions? = null

        fun baseUrl(baseUrl: String) = apply { this.baseUrl = baseUrl }
        fun retrofitOptions(options: AppliesOptions.RetrofitOptions) = apply { retrofitOptions = options }
        fun okHttpClientOptions(options: AppliesOptions.OkHttpClientOptions) = apply { okHttpClientOptions = options }
        fun gsonOptions(options: AppliesOptions.GsonOptions) = apply { gsonOptions = options }
        fun roomDatabaseOptions(options: AppliesOptions.RoomDatabaseOptions) = apply { roomDatabaseOptions = options }
        fun configOptions(options: AppliesOptions.ConfigOptions) = apply { configOptions = options }
    }

    @Provides
    @Singleton
    fun provideBuilder(application: Application): Builder = Builder().also { builder ->
        ManifestParser(application).parse().forEach { it.applyOptions(application, builder) }
    }

    /**
     * 未配置 baseUrl 时用 RetrofitHelper 的
     */
    @Provides
    @Singleton
    fun provideBaseUrl(builder: Builder): HttpUrl =
        builder.baseUrl?.toHttpUrl() ?: checkNotNull(RetrofitHelper.getInstance().getBaseUrl())

    @Provides
    @Singleton
    fun provideConfig(builder: Builder): Config =
        Config.Builder().also { builder.configOptions?.applyOptions(it) }.build()
}
