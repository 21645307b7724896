package com.cyvizo.dto

import com.cyvizo.dto.enums.EPingType

/** One row of the ping type list: [activated] marks the type stored in pref_ping_type. */
data class PingTypeData(
    val name: String,
    val type: EPingType,
    val activated: Boolean,
)
