/*
 * Groups hook interfaces, each handed a component's builder to adjust: Retrofit, OkHttp, Gson,
 * Room or Config. Instances are set on ConfigModule.Builder.
 */
package cn.garvevel.frame.config

import androidx.room.RoomDatabase
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * 各组件的可选配置
 */
interface AppliesOptions {
    interface RetrofitOptions {
        fun applyOptions(builder: Retrofit.Builder)
    }

    interface OkHttpClientOptions {
        fun applyOptions(builder: OkHttpClient.Builder)
    }

    interface GsonOptions {
        fun applyOptions(builder: GsonBuilder)
    }

    interface RoomDatabaseOptions {
        fun applyOptions(builder: RoomDatabase.Builder<out RoomDatabase>)
    }

    interface ConfigOptions {
        fun applyOptions(builder: Config.Builder)
    }
}
