package cn.garvevel.charger.util.annotation

import cn.garvevel.charger.data.model.BaseCodeResponse
import cn.garvevel.charger.data.model.ReqEncryptData
import cn.garvevel.charger.util.AppUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 加密：带 @EncryptType 的请求体以 AES（AppConfig.secret）加密后作为 ReqEncryptData 发送；
 * 带 @EncryptType 的响应数据（data 为加密串）解密后再解析
 */
object EncryptFieldAnnotation {

    @Target(AnnotationTarget.CLASS)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class EncryptType

    object EncryptionProcessor {
        private val gson = Gson()

        private fun isEncrypted(clazz: Class<*>?) = clazz?.isAnnotationPresent(EncryptType::class.java) == true

        /**
         * 请求体转为 JSON；无密钥时不加密
         */
        fun encryptObject(value: Any?): String {
            val json = gson.toJson(value)
            if (value == null || !isEncrypted(value.javaClass)) return json
            val encrypted = AppUtils.getAesEncrypt(json)
            return if (encrypted.isEmpty()) json else gson.toJson(ReqEncryptData(encrypted))
        }

        /**
         * 响应转为 BaseCodeResponse；type 为接口声明的返回类型
         */
        @Suppress("UNCHECKED_CAST")
        fun decryptObject(body: String, type: Type): BaseCodeResponse<Any>? {
            val dataType = (type as? ParameterizedType)?.actualTypeArguments?.firstOrNull()
            val dataClass = (dataType as? ParameterizedType)?.rawType as? Class<*> ?: dataType as? Class<*>
            if (isEncrypted(dataClass)) {
                val root = JsonParser.parseString(body).asJsonObject
                val data = root.get("data")
                if (data != null && data.isJsonPrimitive && data.asJsonPrimitive.isString) {
                    root.add("data", JsonParser.parseString(AppUtils.getAesDecrypt(data.asString)))
                }
                return gson.fromJson(root, type) as BaseCodeResponse<Any>?
            }
            return gson.fromJson(body, type) as BaseCodeResponse<Any>?
        }
    }
}
