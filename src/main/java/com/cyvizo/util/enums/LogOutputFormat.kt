/*
 * Maps log output formats to their format strings, and fromIndex picks an entry by position.
 */
package com.cyvizo.util.enums

enum class LogOutputFormat(val outputFormat: String) {

    AUTO("time"),
    BRIEF("brief"),
    LONG("long"),
    PROCESS("process"),
    RAW("raw"),
    TAG("tag"),
    TIME("time"),
    THREADTIME("threadtime");

    companion object {
        /**
         * Indices outside 0..7, such as -1 or 8, return AUTO, which shares its string with TIME.
         */
        fun fromIndex(index: Int) = index
            .takeIf { it in entries.indices }
            ?.let { validIndex -> entries[validIndex] }
            ?: AUTO
    }

}
