package com.cyvizo.dto.enums

/**
 * Server protocol. The lowercase name is the core's outbound protocol; the scheme starts a share
 * link of that protocol. CUSTOM is a full core config imported as JSON.
 */
enum class EConfigType(val scheme: String) {
    VMESS("vmess://"),
    CUSTOM(""),
    SHADOWSOCKS("ss://"),
    SOCKS("socks://"),
    VLESS("vless://"),
    TROJAN("trojan://"),
    WIREGUARD("wireguard://");

    companion object {
        fun fromScheme(link: String): EConfigType? =
            entries.firstOrNull { it.scheme.isNotEmpty() && link.startsWith(it.scheme, ignoreCase = true) }
    }
}
