/*
 * Converts between Retrofit bodies and a Gson TypeAdapter's type: a request value becomes JSON
 * text sent with a UTF-8 JSON media type, and a response is read from the body's character stream.
 */
package cn.garvevel.charger.util.retrofitTools

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * 不加密时使用的 Gson 转换器
 */
class GsonRequestBodyConverter<T>(private val gson: Gson?, private val adapter: TypeAdapter<T>) :
    Converter<T, RequestBody> {
    override fun convert(value: T): RequestBody =
        adapter.toJson(value).toRequestBody("application/json;charset=UTF-8".toMediaType())
}

class GsonResponseBodyConverter<T>(private val gson: Gson?, private val adapter: TypeAdapter<T>) :
    Converter<ResponseBody, T> {
    /**
     * use closes the response body after reading, including when fromJson throws.
     */
    override fun convert(value: ResponseBody): T = value.use { adapter.fromJson(it.charStream()) }
}
