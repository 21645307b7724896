/*
 * Reads a JSON value that may be either one string or an array into a FlexibleStringList, so both
 * shapes map to one type.
 */
package com.cyvizo.util.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.cyvizo.dto.FlexibleStringList
import java.lang.reflect.Type

class FlexibleStringListDeserializer : JsonDeserializer<FlexibleStringList> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): FlexibleStringList {
        return when {
            json.isJsonPrimitive && json.asJsonPrimitive.isString -> {
                FlexibleStringList(json.asString)
            }
            json.isJsonArray -> {
                // Numbers and booleans become their text; a JSON null or object element makes
                // asString throw.
                val list = json.asJsonArray.map { it.asString }
                FlexibleStringList(list)
            }
            else -> {
                // Numbers, booleans, objects and JSON null all land here and give a null value.
                FlexibleStringList(null)
            }
        }
    }
}
