/*
 * Immutable framework settings made through Builder. By default, Builder adds the Gson converter
 * factory and logs HTTP traffic at BODY level.
 */
package cn.garvevel.frame.config

import okhttp3.logging.HttpLoggingInterceptor

/**
 * 框架的参数配置
 */
class Config(val addGsonConverterFactory: Boolean, val httpLoggingLevel: HttpLoggingInterceptor.Level) {

    class Builder {
        private var addGsonConverterFactory = true
        /**
         * BODY logs the headers and bodies of every request and response.
         */
        private var httpLoggingLevel = HttpLoggingInterceptor.Level.BODY

        /**
         * 是否由框架添加 Gson 转换器（false 时由 RetrofitOptions 自行添加）
         */
        fun addGsonConverterFactory(add: Boolean) = apply { addGsonConverterFactory = add }

        fun httpLoggingLevel(level: HttpLoggingInterceptor.Level) = apply { httpLoggingLevel = level }

        fun build() = Config(addGsonConverterFactory, httpLoggingLevel)
    }
}
