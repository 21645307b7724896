package unnamed

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

/** Gson parsing that gives null for malformed JSON instead of throwing. */
object JsonParser {
    fun <T> fromJson(clazz: Class<T>, gson: Gson, json: String): T? =
        try {
            gson.fromJson(json, clazz)
        } catch (e: JsonSyntaxException) {
            null
        }
}
