package com.cyvizo.dto

import com.cyvizo.dto.enums.EConfigType

/**
 * One stored server, kept as JSON in the server store under its guid. A CUSTOM server carries the
 * whole core config it was imported with; every other type carries its outbound.
 */
data class ServerConfig(
    val configType: EConfigType,
    var subscriptionId: String = "",
    var name: String = "",
    var outbound: XRayConfig.OutboundBean? = null,
    var fullConfig: XRayConfig? = null,
    var meta: MetaParams? = null,
    val addedTime: Long = System.currentTimeMillis(),
)
