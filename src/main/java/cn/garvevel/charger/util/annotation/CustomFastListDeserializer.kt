package cn.garvevel.charger.util.annotation

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.parser.DefaultJSONParser
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer
import java.lang.reflect.Type

/**
 * fastjson：把配置中的列表文本（JSON 数组或逗号分隔）读为 List<String>
 */
class CustomFastListDeserializer : ObjectDeserializer {
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> deserialze(parser: DefaultJSONParser, type: Type?, fieldName: Any?): T? =
        when (val value = parser.parse()) {
            null -> null
            is List<*> -> value.map { it.toString() } as T
            else -> splitList(value.toString()) as T
        }

    override fun getFastMatchToken(): Int = 0

    companion object {
        fun splitList(text: String): List<String> =
            if (text.trim().startsWith("[")) JSON.parseArray(text, String::class.java)
            else text.split(',').map { it.trim() }.filter { it.isNotEmpty() }
    }
}
