/*
 * Builds the network singletons. The OkHttpClient comes from RetrofitHelper's client builder, plus
 * the option hook and a logging interceptor, and the Gson comes from its own hook. The Retrofit
 * combines the base URL and the client with a Gson converter factory, added only when Config
 * allows it.
 */
package cn.garvevel.frame.di.module

import cn.garvevel.frame.config.Config
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.king.retrofit.retrofithelper.RetrofitHelper
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网络：OkHttpClient 由 RetrofitHelper 创建，@DomainName 的域名切换才会生效
 */
@Module
@InstallIn(SingletonComponent::class)
class HttpModule {

    @Provides
    @Singleton
    fun provideOkHttpClient(builder: ConfigModule.Builder, config: Config): OkHttpClient =
        RetrofitHelper.getInstance().createClientBuilder().also {
            builder.okHttpClientOptions?.applyOptions(it)
            // This logger is added after the hook runs, so it sits behind any interceptors the
            // hook added and logs the requests as they left them.
            it.addInterceptor(HttpLoggingInterceptor().setLevel(config.httpLoggingLevel))
        }.build()

    @Provides
    @Singleton
    fun provideGson(builder: ConfigModule.Builder): Gson =
        GsonBuilder().also { builder.gsonOptions?.applyOptions(it) }.create()

    @Provides
    @Singleton
    fun provideRetrofit(
        builder: ConfigModule.Builder, config: Config, baseUrl: HttpUrl, client: OkHttpClient, gson: Gson
    ): Retrofit = Retrofit.Builder().baseUrl(baseUrl).client(client).also {
        builder.retrofitOptions?.applyOptions(it)
        // Retrofit tries converter factories in the order they were added, so any factory the hook
        // adds takes precedence over this Gson one.
        if (config.addGsonConverterFactory) it.addConverterFactory(GsonConverterFactory.create(gson))
    }.build()
}
