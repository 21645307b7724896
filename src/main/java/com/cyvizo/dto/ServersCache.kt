package com.cyvizo.dto

/** One server row of a subscription group. */
data class ServersCache(
    val guid: String,
    val config: ServerConfig,
    var affiliationInfo: ServerAffiliationInfo? = null,
    var isSelected: Boolean = false,
)
