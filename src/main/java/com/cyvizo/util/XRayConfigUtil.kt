package com.cyvizo.util

import android.content.Context
import com.cyvizo.HappApplication
import com.cyvizo.dto.RouteSettings
import com.cyvizo.dto.XRayConfig
import com.cyvizo.dto.XRayConfig.OutboundBean.OutSettingsBean
import com.cyvizo.dto.enums.EConfigType
import com.cyvizo.dto.enums.EDnsType
import com.cyvizo.dto.enums.ERoutingSettingsType
import com.cyvizo.dto.enums.NoisesApplyTo
import com.cyvizo.dto.enums.NoisesType
import com.google.gson.GsonBuilder
import com.tencent.mmkv.MMKV
import java.util.concurrent.Executors

/** Builds the JSON config the core runs for one stored server. */
object XRayConfigUtil {
    data class Result(val success: Boolean, val json: String)

    /** DNS server of the tunnel, and of the core when the routing profile names none. */
    const val REMOTE_DNS = "1.1.1.1"
    private const val DEFAULT_LOCAL_DNS_PORT = 10853
    private const val TAG_FRAGMENT = "fragment"
    private const val FAKE_DNS_POOL = "198.18.0.0/15"
    private const val FAKE_DNS_POOL_SIZE = 65535

    private val gson = GsonBuilder().disableHtmlEscaping().create()

    /**
     * The config of server [guid]: its outbound first, then the direct and block outbounds, and a
     * freedom outbound the proxy dials through when fragmenting or noise is on. [forService] is
     * set for the config the core service runs; it adds the local SOCKS and HTTP inbounds, the tun
     * inbound in VPN mode (pref_mode, VPN when unset), the local DNS, and the DNS and routing of
     * the active routing profile (RouteSettingsRepository.getCurrentRouteSettings). A delay test
     * leaves them out, so it never takes the ports of a running core. [handshakeSeconds] bounds how
     * long the core waits for the server's handshake. A CUSTOM server runs its own config as
     * imported.
     */
    fun getConfig(context: Context, guid: String, forService: Boolean, handshakeSeconds: Int): Result {
        val config = MmkvManager.decodeServerConfig(guid) ?: return Result(false, "")
        if (config.configType == EConfigType.CUSTOM) {
            val full = config.fullConfig ?: return Result(false, "")
            return Result(true, gson.toJson(full))
        }
        val outbound = config.outbound ?: return Result(false, "")
        val settings = SettingsUtils.settingsStorage()
        val proxy = outbound.copy(tag = ERoutingSettingsType.PROXY.tag())
        if (forService && settings.decodeBool("pref_resolve_server_before_start_enabled", false)) {
            resolveServer(proxy)
        }
        val outbounds = arrayListOf(
            proxy,
            XRayConfig.OutboundBean(tag = ERoutingSettingsType.DIRECT.tag(), protocol = "freedom"),
            XRayConfig.OutboundBean(tag = ERoutingSettingsType.BLOCK.tag(), protocol = "blackhole")
        )
        fragmentOutbound(settings)?.let { fragment ->
            val stream = proxy.streamSettings ?: XRayConfig.OutboundBean.StreamSettingsBean()
            val sockopt = stream.sockopt ?: XRayConfig.OutboundBean.StreamSettingsBean.SockoptBean()
            proxy.streamSettings = stream.copy(sockopt = sockopt.copy(dialerProxy = fragment.tag))
            outbounds.add(fragment)
        }
        val xrayConfig = XRayConfig(
            log = XRayConfig.LogBean(),
            outbounds = outbounds,
            policy = mapOf("levels" to mapOf("8" to mapOf("handshake" to handshakeSeconds)))
        )
        if (forService) {
            addServiceParts(xrayConfig, settings)
        }
        return Result(true, gson.toJson(xrayConfig))
    }

    /**
     * Puts the first address that the VPN settings' DNS-over-HTTPS server gives for the server's
     * host in place of the host, which TLS keeps as its server name; the host stays when there is
     * none. The lookup runs on a thread of its own: the service starts the core on the main thread,
     * where Android allows no network.
     */
    private fun resolveServer(outbound: XRayConfig.OutboundBean) {
        val host = serverAddress(outbound)?.first ?: return
        val executor = Executors.newSingleThreadExecutor()
        val ip = try {
            executor.submit<List<String>> { DnsResolverUtil.resolveHostAddresses(host) }.get().firstOrNull()
        } finally {
            executor.shutdown()
        } ?: return
        val settings = outbound.settings ?: return
        settings.vnext?.firstOrNull()?.address = ip
        settings.servers?.firstOrNull()?.address = ip
        outbound.streamSettings?.tlsSettings?.let { if (it.serverName.isNullOrEmpty()) it.serverName = host }
    }

    /** Inbounds, DNS and routing of the config the core service runs. */
    private fun addServiceParts(config: XRayConfig, settings: MMKV) {
        // Without a profile, the basic routing keeps private addresses off the proxy.
        val profile = HappApplication.instance.routeSettingsRepository.getCurrentRouteSettings()?.settings
            ?: RouteSettings(directIp = mutableListOf("geoip:private"))
        // Fake DNS answers with addresses of its pool, which sniffing maps back to their domains.
        val sniffing = XRayConfig.InboundBean.SniffingBean(enabled = settings.decodeBool("pref_sniffing_enabled", true))
        if (profile.fakeDnsEnabled) {
            sniffing.destOverride += "fakedns"
            config.fakedns = listOf(mapOf("ipPool" to FAKE_DNS_POOL, "poolSize" to FAKE_DNS_POOL_SIZE))
        }
        val inbounds = arrayListOf(
            XRayConfig.InboundBean(
                tag = "socks",
                port = SettingsUtils.getSocksPort(),
                protocol = "socks",
                listen = "127.0.0.1",
                settings = mapOf("auth" to "noauth", "udp" to true),
                sniffing = sniffing
            ),
            XRayConfig.InboundBean(
                tag = "http",
                port = SettingsUtils.getHttpPort(),
                protocol = "http",
                listen = "127.0.0.1"
            )
        )
        if ((settings.decodeString("pref_mode") ?: "VPN") == "VPN") {
            inbounds.add(
                XRayConfig.InboundBean(
                    tag = "tun",
                    port = null,
                    protocol = "tun",
                    settings = mapOf("name" to "xray0", "MTU" to 1500),
                    sniffing = sniffing
                )
            )
        }
        val rules = ArrayList<XRayConfig.RoutingBean.RulesBean>()
        // Local DNS: queries to 127.0.0.1:pref_local_dns_port are answered by the core's DNS.
        if (settings.decodeBool("pref_local_dns_enabled", false)) {
            inbounds.add(
                XRayConfig.InboundBean(
                    tag = "dns-in",
                    port = settings.decodeString("pref_local_dns_port")?.toIntOrNull() ?: DEFAULT_LOCAL_DNS_PORT,
                    protocol = "dokodemo-door",
                    listen = "127.0.0.1",
                    settings = mapOf("address" to REMOTE_DNS, "port" to 53, "network" to "tcp,udp")
                )
            )
            config.outbounds?.add(XRayConfig.OutboundBean(tag = "dns-out", protocol = "dns"))
            rules.add(XRayConfig.RoutingBean.RulesBean(outboundTag = "dns-out", inboundTag = listOf("dns-in")))
        }
        // "Run without routing" (after a routing error), rules turned off and a profile that
        // proxies everything send all traffic to the proxy.
        if (settings.decodeBool("pref_enable_rules", false) &&
            !settings.decodeBool("pref_run_without_routing", false) && !profile.isProxyGlobal
        ) {
            rules.addAll(routingRules(profile))
        }
        config.inbounds = inbounds
        // The domestic DNS, where the profile names one, answers for the domains that go direct.
        val remoteDns = dnsServer(profile.remoteDnsType, profile.remoteDnsDomain, profile.remoteDnsIp) ?: REMOTE_DNS
        val domesticDns = dnsServer(profile.domesticDnsType, profile.domesticDnsDomain, profile.domesticDnsIp)
            ?.takeIf { profile.directDomain.isNotEmpty() }
        config.dns = XRayConfig.DnsBean(
            servers = listOfNotNull(
                "fakedns".takeIf { profile.fakeDnsEnabled },
                domesticDns?.let { mapOf("address" to it, "domains" to profile.directDomain) },
                remoteDns
            )
        )
        config.routing = XRayConfig.RoutingBean(domainStrategy = profile.domainStrategy, rules = rules)
    }

    /** A profile's DNS server: the DoH url (else its address) for DoH, the address for DoU. */
    private fun dnsServer(type: EDnsType, domain: String, ip: String): String? =
        (if (type == EDnsType.DOH) domain.ifEmpty { ip } else ip).ifEmpty { null }

    /**
     * An IP rule and a domain rule per list, block first, so a blocked entry is never sent on by a
     * later rule; an empty list adds none.
     */
    private fun routingRules(profile: RouteSettings): List<XRayConfig.RoutingBean.RulesBean> = listOf(
        ERoutingSettingsType.BLOCK to (profile.blockIp to profile.blockDomain),
        ERoutingSettingsType.DIRECT to (profile.directIp to profile.directDomain),
        ERoutingSettingsType.PROXY to (profile.proxyIp to profile.proxyDomain),
    ).flatMap { (type, lists) ->
        listOfNotNull(
            lists.first.takeIf { it.isNotEmpty() }?.let { XRayConfig.RoutingBean.RulesBean(outboundTag = type.tag(), ip = it) },
            lists.second.takeIf { it.isNotEmpty() }?.let { XRayConfig.RoutingBean.RulesBean(outboundTag = type.tag(), domain = it) }
        )
    }

    /**
     * The freedom outbound that splits the TLS ClientHello (pref_fragment_*) and sends noise
     * packets first (pref_noise_*); null when both are off. Unset values take the defaults.
     */
    private fun fragmentOutbound(settings: MMKV): XRayConfig.OutboundBean? {
        fun text(key: String, default: String) = settings.decodeString(key)?.takeIf { it.isNotEmpty() } ?: default
        val fragment = OutSettingsBean.FragmentBean(
            packets = text("pref_fragment_packets", "tlshello"),
            length = text("pref_fragment_length", "100-200"),
            interval = text("pref_fragment_interval", "10-20")
        ).takeIf { settings.decodeBool("pref_fragment_enabled", false) }
        val noise = OutSettingsBean.NoiseBean(
            type = (NoisesType.entries.firstOrNull { it.value == text("pref_noise_type", "") } ?: NoisesType.RAND).value,
            packet = text("pref_noise_packet", "10-20"),
            delay = text("pref_noise_delay", "10-16"),
            applyTo = (NoisesApplyTo.entries.firstOrNull { it.value == text("pref_noise_apply_to", "") } ?: NoisesApplyTo.IP).value
        ).takeIf { settings.decodeBool("pref_noise_enabled", false) }
        if (fragment == null && noise == null) return null
        return XRayConfig.OutboundBean(
            tag = TAG_FRAGMENT,
            protocol = "freedom",
            settings = OutSettingsBean(domainStrategy = "AsIs", fragment = fragment, noises = noise?.let { listOf(it) })
        )
    }

    /** The outbound tag of a rule list: "proxy", "direct" or "block". */
    private fun ERoutingSettingsType.tag(): String = name.lowercase()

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
