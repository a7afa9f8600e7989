package cn.garvevel.charger.util.annotation

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer

/**
 * Jackson：把配置中的列表文本（JSON 数组或逗号分隔）读为 List<String>
 */
class CustomListDeserializer : JsonDeserializer<List<String>>() {
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): List<String> =
        if (p.currentToken == JsonToken.START_ARRAY) {
            p.readValueAs(Array<String>::class.java).toList()
        } else {
            CustomFastListDeserializer.splitList(p.valueAsString ?: "")
        }
}
