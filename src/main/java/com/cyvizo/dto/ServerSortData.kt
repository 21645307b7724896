package com.cyvizo.dto

import com.cyvizo.dto.enums.EConfigSortType

/** One row of the server sort list of the subscription settings: [activated] marks the stored order. */
data class ServerSortData(
    val name: String,
    val type: EConfigSortType,
    val activated: Boolean,
)
