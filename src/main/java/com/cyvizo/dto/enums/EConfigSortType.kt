package com.cyvizo.dto.enums

/** How servers are ordered inside a subscription card; stored by name. */
enum class EConfigSortType {
    UNSORTED,
    PING,
    ALPHABET;

    companion object {
        fun fromString(value: String?): EConfigSortType =
            entries.firstOrNull { it.name == value } ?: UNSORTED
    }
}
