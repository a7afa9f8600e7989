/*
 * Supplies the app's network, database and framework settings by filling a ConfigModule.Builder
 * inside applyOptions. Each setting is handed over as an AppliesOptions callback object. Each
 * callback receives one library builder (Retrofit, OkHttpClient, Gson, Room or Config) and changes
 * it. The builder decides when these callbacks run. In the OkHttp callback, the order in which
 * interceptors are added decides what each one sees.
 */
package cn.garvevel.charger.config

import android.content.Context
import cn.garvevel.charger.R
import cn.garvevel.charger.config.interceptor.MyHeadInterceptor
import cn.garvevel.charger.config.interceptor.WeakNetworkInterceptor
import cn.garvevel.charger.config.interceptor.logging.NetLogInterceptor
import cn.garvevel.charger.util.retrofitTools.EncryptionAndDecryptionUtil
import cn.garvevel.charger.util.retrofitTools.FastJsonConverterFactory
import cn.garvevel.frame.config.AppliesOptions
import cn.garvevel.frame.config.Config
import cn.garvevel.frame.config.FrameConfigModule
import cn.garvevel.frame.di.module.ConfigModule
import com.blankj.utilcode.util.Utils
import com.google.gson.GsonBuilder
import com.king.android.ktx.core.getBoolean
import androidx.room.RoomDatabase
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

class AppConfigModule : FrameConfigModule() {
    override fun applyOptions(context: Context, builder: ConfigModule.Builder) {
        builder.run {
            baseUrl("https://api.charger.example/")
            // Retrofit asks converter factories in the order they were added. The factory from
            // EncryptionAndDecryptionUtil therefore gets the first chance at every type, and
            // FastJson handles only the types it declines.
            retrofitOptions(object : AppliesOptions.RetrofitOptions {
                override fun applyOptions(builder: Retrofit.Builder) {
                    // 先注册加解密转换器，再注册 FastJson 转换器
                    builder.addConverterFactory(EncryptionAndDecryptionUtil.create())
                        .addConverterFactory(FastJsonConverterFactory.create())
                }
            })
            okHttpClientOptions(object : AppliesOptions.OkHttpClientOptions {
                override fun applyOptions(builder: OkHttpClient.Builder) {
                    if (getBoolean(Utils.getApp(), R.bool.is_weeknet)){
                        // 1. 模拟弱网环境（10秒延迟，0%失败率）
                        builder.addInterceptor(WeakNetworkInterceptor(10000, 0))
                    }
                        // OkHttp runs application interceptors in the order they were added. When
                        // the delay interceptor is present it sleeps first, so the timestamp
                        // signed here is taken after the delay. NetLogInterceptor, added next,
                        // gets the request with these headers already on it.
                        builder.addInterceptor(MyHeadInterceptor())
                    // 打印 Header /
                    // Body
                    builder.addInterceptor(NetLogInterceptor())
                    // 设置连接超时/读取超时/写入超时
                    // 设置连接超时为30秒
                    builder.connectTimeout(30, TimeUnit.SECONDS)
                    // 设置读取超时为30秒
                    builder.readTimeout(30, TimeUnit.SECONDS)
                    // 设置写入超时为30秒
                    builder.writeTimeout(30, TimeUnit.SECONDS)
                }
            })
            gsonOptions(object :AppliesOptions.GsonOptions{
                override fun applyOptions(builder: GsonBuilder) {

                }

            })
            roomDatabaseOptions(object : AppliesOptions.RoomDatabaseOptions {
                override fun applyOptions(builder: RoomDatabase.Builder<out RoomDatabase>) {
                    // If the schema version changes and no migration is given for it, Room drops
                    // and recreates the tables. Stored rows are lost instead of the open failing.
                    builder.fallbackToDestructiveMigration()
                }
            })
            configOptions(object : AppliesOptions.ConfigOptions{
                override fun applyOptions(builder: Config.Builder) {
                    /*
                     * 是否使用自定义的 Gson 配置,
                    如果设置为 true, 请在 GlobalConfigModule 的实现类 AppConfigModule 中提供 Gson 的配置实现类 GsonOptions
                     */
                    builder.addGsonConverterFactory(false)
                    builder.httpLoggingLevel(HttpLoggingInterceptor.Level.NONE)
                }

            })
        }
    }
}
