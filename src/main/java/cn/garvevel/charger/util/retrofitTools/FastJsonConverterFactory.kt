package cn.garvevel.charger.util.retrofitTools

import com.alibaba.fastjson.JSON
import java.lang.reflect.Type
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Retrofit 的 fastjson 转换器
 */
class FastJsonConverterFactory : Converter.Factory() {
    companion object {
        fun create() = FastJsonConverterFactory()

        private val MEDIA_TYPE = "application/json;charset=UTF-8".toMediaType()
    }

    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *> = Converter<ResponseBody, Any?> { body ->
        body.use { JSON.parseObject<Any>(it.string(), type) }
    }

    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<*, RequestBody> = Converter<Any?, RequestBody> { value ->
        JSON.toJSONString(value).toRequestBody(MEDIA_TYPE)
    }
}
