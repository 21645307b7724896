/*
 * Builds xray JSON with XRayConfigUtil.getConfig from servers saved in MMKV and checks it as a
 * Gson tree. A config for a test (forService false) holds only outbounds. The service config adds
 * inbounds, routing and DNS that follow the mode, the rule switches, the local DNS port and the
 * active routing profile. Further tests cover the fragment and noise settings, which add a
 * fragment outbound that the proxy dials through, and cover resolving the server host over
 * DNS-over-HTTPS before start.
 */
package com.cyvizo.util

import android.app.Application
import com.cyvizo.HappApplication
import com.cyvizo.dto.ServerConfig
import com.cyvizo.dto.XRayConfig
import com.cyvizo.dto.enums.EConfigType
import com.cyvizo.saveServers
import com.cyvizo.serveDoh
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class XRayConfigUtilTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val settings get() = MmkvManager.settingsStorage()

    private fun config(guid: String, forService: Boolean): JsonObject {
        // The last argument, 4, reappears in the output as the handshake of policy level 8.
        val result = XRayConfigUtil.getConfig(app, guid, forService, 4)
        assertTrue(result.success)
        return JsonParser.parseString(result.json).asJsonObject
    }

    /**
     * Returns null when the section is missing, as the inbounds of a test config are.
     */
    private fun JsonObject.tags(part: String) = getAsJsonArray(part)?.map { it.asJsonObject["tag"].asString }

    /**
     * Use only on configs that have routing; without it, getAsJsonObject gives null and the call
     * throws.
     */
    private fun JsonObject.rules() = getAsJsonObject("routing").getAsJsonArray("rules").map { it.asJsonObject }

    @Test
    fun testConfigHoldsOnlyTheOutboundsWithTheServerFirst() {
        val guid = saveServers(4443)[0]
        val json = config(guid, forService = false)
        // The saved server is the first outbound, proxy, with direct and block after it; port 4443
        // confirms which server it is.
        assertEquals(listOf("proxy", "direct", "block"), json.tags("outbounds"))
        assertEquals(4443, json.getAsJsonArray("outbounds")[0].asJsonObject["settings"].asJsonObject["vnext"].asJsonArray[0].asJsonObject["port"].asInt)
        assertNull(json["inbounds"])
        assertNull(json["routing"])
        assertEquals(4, json.getAsJsonObject("policy")["levels"].asJsonObject["8"].asJsonObject["handshake"].asInt)

        // An unknown guid fails instead of throwing.
        assertFalse(XRayConfigUtil.getConfig(app, "missing", false, 4).success)
        val custom = XRayConfig(outbounds = arrayListOf(XRayConfig.OutboundBean(tag = "mine", protocol = "freedom")))
        val customGuid = MmkvManager.encodeServerConfig("", ServerConfig(EConfigType.CUSTOM, fullConfig = custom))
        // A CUSTOM server's full config is used as given, keeping its one outbound even for the
        // service.
        assertEquals(listOf("mine"), config(customGuid, forService = true).tags("outbounds"))
    }

    @Test
    fun serviceConfigFollowsModeRoutingProfileAndLocalDns() {
        val guid = saveServers(4443)[0]
        // VPN mode (unset), rules off: the tun inbound, everything to the proxy.
        var json = config(guid, forService = true)
        assertEquals(listOf("socks", "http", "tun"), json.tags("inbounds"))
        assertTrue(json.rules().isEmpty())

        // With rules on, local DNS on port 5353 and PROXY mode, dns-in takes tun's place and
        // dns-out joins the outbounds.
        settings.encode("pref_enable_rules", true)
        settings.encode("pref_local_dns_enabled", true)
        settings.encode("pref_local_dns_port", "5353")
        settings.encode("pref_mode", "PROXY")
        json = config(guid, forService = true)
        assertEquals(listOf("socks", "http", "dns-in"), json.tags("inbounds"))
        assertEquals(5353, json.getAsJsonArray("inbounds")[2].asJsonObject["port"].asInt)
        assertEquals(listOf("proxy", "direct", "block", "dns-out"), json.tags("outbounds"))
        val rules = json.rules()
        // The DNS rule comes first, then the default direct rule for private addresses.
        assertEquals("dns-out", rules[0]["outboundTag"].asString)
        assertEquals("direct", rules[1]["outboundTag"].asString)
        assertEquals("geoip:private", rules[1]["ip"].asJsonArray[0].asString)

        // The active routing profile: its lists (block first), domain strategy and DNS servers.
        HappApplication.instance.routeSettingsRepository.importProfile(
            """{"name":"Home","domainStrategy":"AsIs","directIp":["geoip:ir"],"directDomain":["geosite:ir"],
            "blockDomain":["geosite:ads"],"domesticDnsType":"DOU","domesticDnsIp":"10.0.0.53",
            "remoteDnsType":"DOH","remoteDnsDomain":"https://dns.example/dns-query"}""",
            activate = true
        )
        json = config(guid, forService = true)
        // Each rule is read as its outbound tag plus its first ip or domain entry. Block comes
        // before the direct lists, and the private-address rule is gone.
        assertEquals(
            listOf("dns-out", "block geosite:ads", "direct geoip:ir", "direct geosite:ir"),
            json.rules().map { rule ->
                rule["outboundTag"].asString + ((rule["ip"] ?: rule["domain"])?.let { " " + it.asJsonArray[0].asString } ?: "")
            }
        )
        assertEquals("AsIs", json.getAsJsonObject("routing")["domainStrategy"].asString)
        val dns = json.getAsJsonObject("dns").getAsJsonArray("servers")
        // The domestic server is an object limited to the profile's direct domains, while the
        // remote DoH server is a plain URL string.
        assertEquals("10.0.0.53", dns[0].asJsonObject["address"].asString)
        assertEquals("geosite:ir", dns[0].asJsonObject["domains"].asJsonArray[0].asString)
        assertEquals("https://dns.example/dns-query", dns[1].asString)

        // After a routing error the user runs without routing: only the DNS rule stays.
        settings.encode("pref_run_without_routing", true)
        assertEquals(listOf("dns-out"), config(guid, forService = true).rules().map { it["outboundTag"].asString })
    }

    @Test
    fun fragmentAndNoiseGoThroughTheFreedomOutbound() {
        val guid = saveServers(4443)[0]
        settings.encode("pref_fragment_enabled", true)
        settings.encode("pref_fragment_packets", "1-3")
        settings.encode("pref_fragment_length", "50-80")
        settings.encode("pref_noise_enabled", true)
        settings.encode("pref_noise_type", "hex")
        val outbounds = config(guid, forService = false).getAsJsonArray("outbounds").map { it.asJsonObject }
        // The fragment outbound is appended fourth, and the proxy dials through it by its tag.
        assertEquals(listOf("proxy", "direct", "block", "fragment"), outbounds.map { it["tag"].asString })
        assertEquals("fragment", outbounds[0]["streamSettings"].asJsonObject["sockopt"].asJsonObject["dialerProxy"].asString)
        val fragmentSettings = outbounds[3]["settings"].asJsonObject
        val fragment = fragmentSettings["fragment"].asJsonObject
        assertEquals("1-3", fragment["packets"].asString)
        assertEquals("50-80", fragment["length"].asString)
        // The interval and the noise's applyTo were not set here, so 10-20 and ip come from
        // defaults.
        assertEquals("10-20", fragment["interval"].asString)
        val noise = fragmentSettings["noises"].asJsonArray[0].asJsonObject
        assertEquals("hex", noise["type"].asString)
        assertEquals("ip", noise["applyTo"].asString)
    }

    @Test
    fun theServiceResolvesTheServerThroughTheDnsOverHttpsOfTheVpnSettings() {
        // A DNS-over-HTTPS server on this machine answers A queries with 10.1.2.3, others with none.
        val doh = serveDoh(byteArrayOf(10, 1, 2, 3))
        try {
            val guid = saveServers(4443)[0]
            val server = MmkvManager.decodeServerConfig(guid)!!
            // A hostname with TLS but no server name, so resolving the host must not lose the name
            // TLS needs.
            server.outbound!!.settings!!.vnext!![0].address = "vpn.example"
            server.outbound!!.streamSettings = XRayConfig.OutboundBean.StreamSettingsBean(
                security = "tls", tlsSettings = XRayConfig.OutboundBean.StreamSettingsBean.TlsSettingsBean()
            )
            MmkvManager.encodeServerConfig(guid, server)
            // The DoH URL and the IP to reach it at both point to the local server.
            settings.encode("pref_resolve_server_before_start_dns_domain", "http://127.0.0.1:${doh.address.port}/dns-query")
            settings.encode("pref_resolve_server_before_start_dns_ip", "127.0.0.1")
            fun proxy(forService: Boolean) = config(guid, forService).getAsJsonArray("outbounds")[0].asJsonObject
            fun address(forService: Boolean) =
                proxy(forService)["settings"].asJsonObject["vnext"].asJsonArray[0].asJsonObject["address"].asString

            assertEquals("vpn.example", address(forService = true))
            settings.encode("pref_resolve_server_before_start_enabled", true)
            // With resolution on, the host is replaced by the A record from the DoH server.
            assertEquals("10.1.2.3", address(forService = true))
            // The empty tlsSettings get the hostname as serverName, so only the dial address
            // changes.
            assertEquals("vpn.example", proxy(forService = true)["streamSettings"].asJsonObject["tlsSettings"].asJsonObject["serverName"].asString)
            // a delay test connects to the host as stored
            assertEquals("vpn.example", address(forService = false))
        } finally {
            // Stops the DoH server even when an assertion fails.
            doh.stop(0)
        }
    }
}
