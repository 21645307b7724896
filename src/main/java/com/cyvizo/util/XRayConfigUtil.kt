package com.cyvizo.util

import android.content.Context
import com.cyvizo.dto.XRayConfig
import com.cyvizo.dto.enums.EConfigType
import com.google.gson.GsonBuilder

/** Builds the JSON config the core runs for one stored server. */
object XRayConfigUtil {
    data class Result(val success: Boolean, val json: String)

    private val gson = GsonBuilder().disableHtmlEscaping().create()

    /**
     * The config of server [guid]: its outbound, the local SOCKS and HTTP inbounds and the direct
     * and block outbounds. [forVpn] adds the routing rules the tunnel needs; [handshakeSeconds]
     * bounds how long the core waits for the server's handshake. A CUSTOM server runs its own
     * config as imported.
     */
    fun getConfig(context: Context, guid: String, forVpn: Boolean, handshakeSeconds: Int): Result {
        val config = MmkvManager.decodeServerConfig(guid) ?: return Result(false, "")
        if (config.configType == EConfigType.CUSTOM) {
            val full = config.fullConfig ?: return Result(false, "")
            return Result(true, gson.toJson(full))
        }
        val outbound = config.outbound ?: return Result(false, "")
        val xrayConfig = XRayConfig(
            log = XRayConfig.LogBean(),
            inbounds = arrayListOf(
                XRayConfig.InboundBean(
                    tag = "socks",
                    port = SettingsUtils.getSocksPort(),
                    protocol = "socks",
                    listen = "127.0.0.1",
                    settings = mapOf("auth" to "noauth", "udp" to true),
                    sniffing = XRayConfig.InboundBean.SniffingBean(enabled = true)
                ),
                XRayConfig.InboundBean(
                    tag = "http",
                    port = SettingsUtils.getHttpPort(),
                    protocol = "http",
                    listen = "127.0.0.1"
                )
            ),
            outbounds = arrayListOf(
                outbound.copy(tag = "proxy"),
                XRayConfig.OutboundBean(tag = "direct", protocol = "freedom"),
                XRayConfig.OutboundBean(tag = "block", protocol = "blackhole")
            ),
            routing = XRayConfig.RoutingBean(domainStrategy = "AsIs").takeIf { forVpn },
            policy = mapOf("levels" to mapOf("8" to mapOf("handshake" to handshakeSeconds)))
        )
        return Result(true, gson.toJson(xrayConfig))
    }

    /** Host and port of the server an outbound connects to; null for one without a server. */
    fun serverAddress(outbound: XRayConfig.OutboundBean): Pair<String, Int>? {
        val settings = outbound.settings ?: return null
        settings.vnext?.firstOrNull()?.let { return it.address to it.port }
        settings.servers?.firstOrNull()?.let { return it.address to it.port }
        settings.peers?.firstOrNull()?.endpoint?.let { endpoint ->
            val colon = endpoint.lastIndexOf(':')
            if (colon > 0) {
                val port = endpoint.substring(colon + 1).toIntOrNull() ?: return null
                return endpoint.substring(0, colon).trim('[', ']') to port
            }
        }
        return null
    }
}
