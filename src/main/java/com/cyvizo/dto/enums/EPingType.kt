package com.cyvizo.dto.enums

/** How servers are pinged; stored by ordinal in pref_ping_type. */
enum class EPingType {
    REAL,
    TCP,
    ICMP
}
