/*
 * Supplies Retrofit with body converters. Since needEncryption returns true, each request object
 * goes through EncryptionProcessor.encryptObject and each response body string through
 * decryptObject; the Gson adapters are built only on the other branch. The factory is made through
 * create() or create(gson) and rejects a null Gson when it is constructed, which the later gson!!
 * reads rely on. String conversion is declined, so Retrofit asks other factories for it.
 */
package cn.garvevel.charger.util.retrofitTools

import cn.garvevel.charger.data.model.BaseCodeResponse
import cn.garvevel.charger.util.annotation.EncryptFieldAnnotation

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

class EncryptionAndDecryptionUtil(private var gson: Gson?) : Converter.Factory() {
    init {
        // Failing here with NullPointerException means no factory exists with a null gson, so the
        // gson!! reads below cannot throw unless gson is reassigned.
        if (gson == null) {
            throw NullPointerException("gson == null")
        }
    }

    companion object {
        fun create(): EncryptionAndDecryptionUtil = create(Gson())

        fun create(gson: Gson?): EncryptionAndDecryptionUtil = EncryptionAndDecryptionUtil(gson)
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>?,
        methodAnnotations: Array<out Annotation>?,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        if (needEncryption(retrofit)) {
            return EncryptionConverter<Any>(type)
        }

        // The adapter is looked up for the full declared type, so a generic parameter such as
        // List<Foo> gets an adapter for that whole type.
        val adapter: TypeAdapter<*> = gson!!.getAdapter(TypeToken.get(type))
        return GsonRequestBodyConverter(gson, adapter)
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>?,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        if (needEncryption(retrofit)) {
            return DecryptionConverter(
                type
            )
        }

        val adapter: TypeAdapter<*> = gson!!.getAdapter(TypeToken.get(type))
        return GsonResponseBodyConverter(gson, adapter)
    }

    /**
     * Takes the Retrofit instance but does not read it and returns true, so both converter methods
     * pick the encryption branch for every endpoint.
     */
    fun needEncryption(retrofit: Retrofit): Boolean = true


    override fun stringConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, String>? {
        // Returning null tells Retrofit that this factory does not convert @Path, @Query and
        // similar values, so Retrofit falls back to later factories or to its default toString
        // conversion.
        return null
    }

    class EncryptionConverter<T>(val type: Type) :
        Converter<T, RequestBody> {

        companion object {
            val mediaType = "application/json;charset=UTF-8".toMediaTypeOrNull()
        }

        override fun convert(value: T): RequestBody {
            // The processor's string output is sent as the body with a JSON UTF-8 media type; the
            // stored type is not read here.
            return EncryptFieldAnnotation.EncryptionProcessor.encryptObject(value).toRequestBody(mediaType)
        }

    }

    class DecryptionConverter(val type: Type) :
        Converter<ResponseBody, BaseCodeResponse<Any>> {
        /**
         * The whole body is read into a string and decrypted against the declared type; a null
         * result fails with NullPointerException through !!.
         */
        override fun convert(value: ResponseBody): BaseCodeResponse<Any> {
            return EncryptFieldAnnotation.EncryptionProcessor.decryptObject(
                value.string(),
                type
            )!!
        }
    }
}
