/*
 * Writes a FlexibleStringList back in the string-or-array shape that the deserializer reads.
 */
package com.cyvizo.util.adapters

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.cyvizo.dto.FlexibleStringList
import java.lang.reflect.Type

class FlexibleStringListSerializer : JsonSerializer<FlexibleStringList> {
    override fun serialize(
        src: FlexibleStringList?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // A String stays a bare string and a List goes to the context, which writes each element;
        // a null src or any other value gives JSON null.
        return when (val v = src?.value) {
            is String -> JsonPrimitive(v)
            is List<*> -> context.serialize(v)
            else -> JsonNull.INSTANCE
        }
    }
}
