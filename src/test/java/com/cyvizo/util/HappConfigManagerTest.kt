/*
 * Exercises HappConfigManager's share-link parsing and batch import against MMKV storage. Links of
 * seven protocols are parsed, stored through MmkvManager, shared again with buildShareLink and
 * parsed once more, and the two outbounds must serialize to the same JSON. Spot checks then read
 * single fields from each parse. Batch imports cover header lines, subscription URLs, replacement
 * of a subscription's servers on update, a subscription with import turned off, a send-to-device
 * link, empty input and full JSON configs.
 */
package com.cyvizo.util

import android.util.Base64
import com.cyvizo.dto.enums.EConfigType
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HappConfigManagerTest {
    private val gson = Gson()

    /**
     * NO_WRAP keeps the Base64 on one line so it can sit inside a link.
     */
    private fun b64(text: String) = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)

    private val vmess = "vmess://" + b64(
        """{"v":"2","ps":"vm one","add":"vm.example","port":"443","id":"11111111-2222-3333-4444-555555555555",""" +
            """"aid":"0","scy":"auto","net":"ws","type":"none","host":"cdn.example","path":"/ws","tls":"tls","sni":"sni.example"}"""
    )
    private val vless = "vless://22222222-2222-3333-4444-555555555555@vl.example:8443" +
        "?encryption=none&flow=xtls-rprx-vision&type=tcp&security=reality&sni=r.example&fp=chrome&pbk=PUBKEY&sid=ab12#vl%20two"
    private val trojan = "trojan://secret@tr.example:443?type=grpc&serviceName=svc&sni=tr.example#tr"
    /**
     * SIP002 form: only method:password is encoded, while host and port stay in clear.
     */
    private val ssSip002 = "ss://" + b64("aes-256-gcm:pa55") + "@ss.example:8388#ss%20one"
    /**
     * Legacy form: method, password, a bracketed IPv6 host and the port are all encoded together,
     * and the parse must strip the brackets.
     */
    private val ssLegacy = "ss://" + b64("chacha20-ietf-poly1305:pw@[2001:db8::1]:8389") + "#ss6"
    private val socks = "socks://" + b64("user:pass") + "@so.example:1080#so"
    private val wireguard = "wireguard://PRIVKEY@wg.example:51820?publickey=PEERKEY&address=10.0.0.2%2F32&mtu=1280&reserved=1,2,3#wg"

    /** Stores the parsed link, shares it again and parses the shared link. */
    private fun roundTrip(link: String): Pair<String, String> {
        val config = requireNotNull(HappConfigManager.parseLink(link)) { link }
        val guid = MmkvManager.encodeServerConfig("", config)
        val shared = HappConfigManager.buildShareLink(guid)
        val again = requireNotNull(HappConfigManager.parseLink(shared)) { shared }
        assertEquals(config.configType, again.configType)
        assertEquals(config.name, again.name)
        // Outbounds are compared as Gson JSON, so every serialized field must survive the trip
        // without relying on equals.
        return gson.toJson(config.outbound) to gson.toJson(again.outbound)
    }

    @Test
    fun shareLinksOfEveryProtocolParseAndShareBack() {
        for (link in listOf(vmess, vless, trojan, ssSip002, ssLegacy, socks, wireguard)) {
            val (first, second) = roundTrip(link)
            // The link is the failure message, naming the protocol that did not round-trip.
            assertEquals(link, first, second)
        }
        val vm = HappConfigManager.parseLink(vmess)!!
        assertEquals("vm one", vm.name)
        assertEquals(443, vm.outbound!!.settings!!.vnext!![0].port)
        assertEquals("/ws", vm.outbound!!.streamSettings!!.wsSettings!!.path)
        assertEquals("sni.example", vm.outbound!!.streamSettings!!.tlsSettings!!.serverName)

        val vl = HappConfigManager.parseLink(vless)!!.outbound!!
        assertEquals("xtls-rprx-vision", vl.settings!!.vnext!![0].users[0].flow)
        assertEquals("PUBKEY", vl.streamSettings!!.realitySettings!!.publicKey)

        val tr = HappConfigManager.parseLink(trojan)!!.outbound!!
        assertEquals("secret", tr.settings!!.servers!![0].password)
        // trojan is tls unless the link says otherwise; grpc keeps the service name
        assertEquals("tls", tr.streamSettings!!.security)
        assertEquals("svc", tr.streamSettings!!.grpcSettings!!.serviceName)

        val ss = HappConfigManager.parseLink(ssLegacy)!!.outbound!!.settings!!.servers!![0]
        assertEquals("2001:db8::1", ss.address)
        assertEquals("chacha20-ietf-poly1305", ss.method)
        assertEquals("pw", ss.password)

        val so = HappConfigManager.parseLink(socks)!!.outbound!!.settings!!.servers!![0]
        assertEquals("user", so.users!![0].user)

        val wg = HappConfigManager.parseLink(wireguard)!!.outbound!!.settings!!
        assertEquals(listOf("10.0.0.2/32"), wg.address)
        assertEquals(listOf(1, 2, 3), wg.reserved)
        assertEquals("wg.example:51820", wg.peers!![0].endpoint)
    }

    @Test
    fun malformedOrUnknownLinksGiveNoServer() {
        assertNull(HappConfigManager.parseLink("vless://id@host.example?type=tcp#no-port"))
        assertNull(HappConfigManager.parseLink("vmess://not-base64-json"))
        assertNull(HappConfigManager.parseLink("hysteria2://pw@host.example:443"))
        assertNull(HappConfigManager.parseLink("happ://crypt/payload"))
    }

    @Test
    fun batchImportStoresLinksSubscriptionsAndProviderHeaders() {
        val text = "#profile-update-interval: 6\n#provider-id: prov\n$vless\nhttps://sub.example/s\n\n$trojan\n"
        // Two header lines set the update interval and the provider id, and the blank line is
        // skipped. The count of 3 is two server links plus one subscription URL.
        val result = HappConfigManager.importBatchConfig(text, "", true)
        assertEquals(3, result.count)
        assertEquals(6, result.headerMetaParams!!.autoUpdateInterval)
        assertEquals("prov", result.headerMetaParams!!.providerId())
        // Only the two server links become configs; the URL is stored as a subscription named
        // after its host.
        assertEquals(2, MmkvManager.loadConfigs().size)
        val subs = MmkvManager.decodeSubscriptions()
        assertEquals(listOf("https://sub.example/s"), subs.map { it.second.getUrl() })
        assertEquals("sub.example", subs[0].second.remarks)

        // an update of a subscription replaces its servers
        val subId = subs[0].first
        // Importing into subId gives 2 servers, then 1, and afterwards only the shadowsocks one is
        // left under the subscription.
        assertEquals(2, HappConfigManager.importBatchConfig("$vmess\n$socks", subId, false).count)
        assertEquals(1, HappConfigManager.importBatchConfig(ssSip002, subId, false).count)
        val ofSub = MmkvManager.loadConfigs().mapNotNull { MmkvManager.decodeServerConfig(it) }
            .filter { it.subscriptionId == subId }
        assertEquals(listOf(EConfigType.SHADOWSOCKS), ofSub.map { it.configType })
    }

    @Test
    fun restrictedSendToDeviceAndEmptyInputs() {
        val subId = MmkvManager.saveSubscription(com.cyvizo.dto.SubscriptionItem(url = "https://r.example"), null)
        // Turning import off for the subscription makes a later import into it return Restricted
        // and store nothing.
        MmkvManager.decodeSubscription(subId)!!.also { it.updateImportAllowed(false) }
            .let { MmkvManager.saveSubscription(it, subId) }
        val restricted = HappConfigManager.importBatchConfig(vless, subId, false)
        assertEquals(HappConfigManager.ImportStatus.Restricted(showDialog = true), restricted.status)
        assertTrue(MmkvManager.loadConfigs().isEmpty())

        val send = HappConfigManager.importBatchConfig("happ://senddevice/tv-1:9000", "", true)
        assertEquals(HappConfigManager.ImportStatus.LaunchShareServer("tv-1:9000"), send.status)

        assertEquals(0, HappConfigManager.importBatchConfig("   ", "", true).count)
        assertEquals(0, HappConfigManager.importBatchConfig("just some words", "", true).count)
    }

    @Test
    fun fullConfigJsonBecomesCustomServers() {
        val json = """[{"outbounds":[{"tag":"de","protocol":"vless"}]},{"outbounds":[]},{"outbounds":[{"protocol":"freedom"}]}]"""
        // Of the three configs, two are counted, each is stored as CUSTOM, and the tag de shows up
        // as a name.
        assertEquals(2, HappConfigManager.parseBatchConfig(json, "", true).count)
        val names = MmkvManager.loadConfigs().map { MmkvManager.decodeServerConfig(it)!! }
            .onEach { assertEquals(EConfigType.CUSTOM, it.configType) }.map { it.name }.toSet()
        assertTrue(names.toString(), "de" in names)
        // Unparsable JSON counts 0.
        assertEquals(0, HappConfigManager.parseBatchConfig("{broken", "", true).count)
    }
}
