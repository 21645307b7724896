/*
 * Mirrors, field by field, the JSON the proxy core reads: each property name is its key, and the
 * nested classes follow that JSON's nesting, from the top-level sections down to one outbound's
 * protocol and transport settings. An outbound's protocol decides which of its server lists is
 * filled. Its stream network and security decide which transport and TLS blocks apply.
 */
package com.cyvizo.dto

import com.google.gson.annotations.SerializedName

/**
 * The proxy core's JSON configuration. A stored server keeps its outbound in this shape; the full
 * config the core runs is built around it.
 */
data class XRayConfig(
    var log: LogBean? = null,
    var inbounds: ArrayList<InboundBean>? = null,
    var outbounds: ArrayList<OutboundBean>? = null,
    var dns: DnsBean? = null,
    /** The pools that fake DNS answers from, when it is on. */
    var fakedns: List<Any>? = null,
    var routing: RoutingBean? = null,
    var stats: Any? = null,
    var policy: Any? = null,
    var api: Any? = null,
) {
    /**
     * Null both when outbounds is null and when it is empty; for outbounds tagged proxy then
     * direct it gives the proxy one.
     */
    fun firstOutbound(): OutboundBean? = outbounds?.firstOrNull()

    /**
     * Level defaults to warning; access and error, when set, are the files the core writes those
     * logs to.
     */
    data class LogBean(
        var loglevel: String = "warning",
        var access: String? = null,
        var error: String? = null,
    )

    /** A tun inbound has no [port]. */
    data class InboundBean(
        var tag: String,
        var port: Int?,
        var protocol: String,
        var listen: String? = null,
        var settings: Any? = null,
        var sniffing: SniffingBean? = null,
    ) {
        // Sniffing reads the protocols in destOverride from a connection's first bytes, so rules
        // can match the domain found there instead of the bare address.
        data class SniffingBean(
            var enabled: Boolean,
            var destOverride: List<String> = listOf("http", "tls"),
        )
    }

    /**
     * protocol has no default, so there is no no-arg constructor; Gson then builds the object
     * without running it, and a JSON without a tag leaves tag null rather than "proxy".
     */
    data class OutboundBean(
        var tag: String = "proxy",
        var protocol: String,
        var settings: OutSettingsBean? = null,
        var streamSettings: StreamSettingsBean? = null,
        var mux: MuxBean? = null,
    ) {
        /**
         * Only the block of the outbound's protocol is filled: vnext for vmess and vless, servers
         * for shadowsocks, socks and trojan, and peers with secretKey, address, mtu and reserved
         * for wireguard.
         */
        data class OutSettingsBean(
            var vnext: List<VnextBean>? = null,
            var servers: List<ServersBean>? = null,
            var peers: List<WireGuardBean>? = null,
            var secretKey: String? = null,
            var address: List<String>? = null,
            var mtu: Int? = null,
            var reserved: List<Int>? = null,
            var domainStrategy: String? = null,
            var fragment: FragmentBean? = null,
            var noises: List<NoiseBean>? = null,
        ) {
            data class VnextBean(
                var address: String,
                var port: Int,
                var users: List<UsersBean>,
            ) {
                /**
                 * id is the user's UUID; alterId and security belong to vmess, encryption and flow
                 * to vless.
                 */
                data class UsersBean(
                    var id: String,
                    var alterId: Int? = null,
                    var security: String? = null,
                    var encryption: String? = null,
                    var flow: String? = null,
                    var level: Int = 8,
                )
            }

            /**
             * method and password serve shadowsocks, password alone trojan, and users the socks
             * login.
             */
            data class ServersBean(
                var address: String,
                var port: Int,
                var method: String? = null,
                var password: String? = null,
                var flow: String? = null,
                var users: List<SocksUsersBean>? = null,
                var level: Int = 8,
            ) {
                data class SocksUsersBean(
                    var user: String,
                    var pass: String,
                    var level: Int = 8,
                )
            }

            /**
             * endpoint holds host and port in one string, as host:port.
             */
            data class WireGuardBean(
                var publicKey: String,
                var endpoint: String,
                var preSharedKey: String? = null,
            )

            /** Splits the TLS ClientHello: which packets, their lengths and the pause between. */
            data class FragmentBean(
                var packets: String? = null,
                var length: String? = null,
                var interval: String? = null,
            )

            data class NoiseBean(
                var type: String? = null,
                var packet: String? = null,
                var delay: String? = null,
                var applyTo: String? = null,
            )
        }

        /**
         * network picks which transport block applies; security picks tlsSettings for tls or
         * realitySettings for reality, and realitySettings and httpupgradeSettings reuse the TLS
         * and WebSocket shapes.
         */
        data class StreamSettingsBean(
            var network: String = "tcp",
            var security: String? = null,
            var tlsSettings: TlsSettingsBean? = null,
            var realitySettings: TlsSettingsBean? = null,
            var wsSettings: WsSettingsBean? = null,
            var httpupgradeSettings: WsSettingsBean? = null,
            var grpcSettings: GrpcSettingsBean? = null,
            var httpSettings: HttpSettingsBean? = null,
            var tcpSettings: TcpSettingsBean? = null,
            var sockopt: SockoptBean? = null,
        ) {
            /**
             * publicKey, shortId and spiderX are read only under reality.
             */
            data class TlsSettingsBean(
                var serverName: String? = null,
                var allowInsecure: Boolean? = null,
                var alpn: List<String>? = null,
                var fingerprint: String? = null,
                var publicKey: String? = null,
                var shortId: String? = null,
                var spiderX: String? = null,
            )

            data class WsSettingsBean(
                var path: String? = null,
                var host: String? = null,
                var headers: Map<String, String>? = null,
            )

            data class GrpcSettingsBean(
                var serviceName: String? = null,
                var multiMode: Boolean? = null,
            )

            data class HttpSettingsBean(
                var host: List<String>? = null,
                var path: String? = null,
            )

            data class TcpSettingsBean(
                var header: HeaderBean? = null,
            ) {
                /**
                 * With type none the TCP stream is sent as is; with http, request describes the
                 * HTTP header it is dressed in.
                 */
                data class HeaderBean(
                    var type: String = "none",
                    var request: Any? = null,
                )
            }

            /**
             * dialerProxy names the tag of another outbound that this one connects through.
             */
            data class SockoptBean(
                var dialerProxy: String? = null,
                var domainStrategy: String? = null,
            )
        }

        data class MuxBean(
            var enabled: Boolean,
            var concurrency: Int = 8,
        )
    }

    /**
     * servers is a list of Any because an entry may be a plain address string or an object with
     * its own fields.
     */
    data class DnsBean(
        var servers: List<Any>? = null,
        var hosts: Map<String, Any>? = null,
        var queryStrategy: String? = null,
    )

    /**
     * The core tries rules in list order, and the first whose set conditions all match sends
     * traffic to its outboundTag.
     */
    data class RoutingBean(
        var domainStrategy: String,
        var rules: ArrayList<RulesBean> = ArrayList(),
    ) {
        data class RulesBean(
            var type: String = "field",
            var outboundTag: String,
            var inboundTag: List<String>? = null,
            var domain: List<String>? = null,
            var ip: List<String>? = null,
            var port: String? = null,
            var network: String? = null,
            @SerializedName("protocol") var protocol: List<String>? = null,
        )
    }
}
