package com.cyvizo.dto.enums

/** Rule list of a routing profile. */
enum class ERoutingSettingsType {
    PROXY,
    DIRECT,
    BLOCK
}
