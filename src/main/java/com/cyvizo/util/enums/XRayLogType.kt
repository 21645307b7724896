/*
 * Log levels with their format strings, where AUTO shares the string of DEBUG.
 */
package com.cyvizo.util.enums

enum class XRayLogType(val format: String) {

    AUTO("debug"),
    DEBUG("debug"),
    INFO("info"),
    WARNING("warning"),
    ERROR("error"),
    NONE("none");

    companion object {
        /**
         * Indices outside 0..5 return AUTO instead of throwing.
         */
        fun fromIndex(index: Int) = index
            .takeIf { it in entries.indices }
            ?.let { validIndex -> entries[validIndex] }
            ?: AUTO
    }

}
