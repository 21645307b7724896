package com.cyvizo.dto.enums

/** Which server connecting on open picks; stored by ordinal. */
enum class SubscriptionAutoConnectType {
    LAST_USED,
    LOWEST_DELAY;

    companion object {
        fun fromValue(value: Int): SubscriptionAutoConnectType =
            entries.getOrNull(value) ?: LAST_USED
    }
}
