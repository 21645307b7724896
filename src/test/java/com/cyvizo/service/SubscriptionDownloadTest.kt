/*
 * Checks SubscriptionUpdater.download against an HttpServer on a free loopback port, then passes
 * its result to HappConfigManager.importBatchConfig and, in the second test, to
 * StoreSettingsInteractor. The /sub handler records each request's User-Agent and x-hwid headers
 * in requests, in arrival order. It then answers with whatever body currently holds, plus four
 * fixed provider headers. /gone answers 404 with no body. JUnit makes a new instance per test, so
 * each test gets its own server, which stop shuts down afterwards.
 */
package com.cyvizo.service

import android.util.Base64
import com.cyvizo.HappApplication
import com.cyvizo.domain.store_setting.StoreSettingsInteractor
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.util.HappConfigManager
import com.cyvizo.util.MmkvManager
import com.cyvizo.util.StringUtil
import com.cyvizo.util.Utils
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A subscription served by a local HTTP server, downloaded and imported as an update does it. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionDownloadTest {
    /**
     * Filled on the server's handler thread, but each test reads it only after download has
     * returned, so index 0 is the first request and index 1 the second.
     */
    private val requests = ArrayList<Map<String, String?>>()
    private var body = ""
    /**
     * Port 0 lets the system pick a free port, which base reads back from server.address; the
     * second 0 asks for the default backlog.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/sub") { exchange ->
            requests.add(mapOf("ua" to exchange.requestHeaders.getFirst("User-Agent"), "hwid" to exchange.requestHeaders.getFirst("x-hwid")))
            // Sent with every /sub answer: the first test reads profile-update-interval back as
            // autoUpdateInterval 12, and the second passes provider-id, user-agent and
            // enable-rules on to the stored settings.
            exchange.responseHeaders.add("profile-update-interval", "12")
            exchange.responseHeaders.add("provider-id", "prov-1")
            exchange.responseHeaders.add("user-agent", "ProviderAgent/2")
            exchange.responseHeaders.add("enable-rules", "true")
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        // A length of -1 sends the 404 without a body; download turns this into the null asserted
        // at the end of the first test.
        createContext("/gone") { it.sendResponseHeaders(404, -1); it.close() }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    @After
    fun stop() = server.stop(0)

    private val links = "vless://33333333-2222-3333-4444-555555555555@a.example:443?type=tcp#a\n" +
        "trojan://pw@b.example:443#b"

    @Test
    fun downloadSendsAgentAndHwidAndImportsTheBase64Body() = runBlocking {
        // The two links are Base64-encoded without line breaks, so the import must decode the body
        // before it can count 2 servers.
        body = Base64.encodeToString(links.toByteArray(), Base64.NO_WRAP)
        MmkvManager.settingsStorage().encode("pref_user_agent_subscription", "Agent/1")
        MmkvManager.settingsStorage().encode("pref_send_hwid_enabled_subscription", true)
        val item = SubscriptionItem(url = "$base/sub")
        val subId = MmkvManager.saveSubscription(item, null)

        val content = requireNotNull(SubscriptionUpdater.download(item, true, null))
        assertEquals("Agent/1", requests[0]["ua"])
        assertEquals(Utils.getHwid(HappApplication.instance), requests[0]["hwid"])

        // The 12 asserted below is the value of the profile-update-interval response header and
        // appears nowhere in the body, so the downloaded content carries the headers into the
        // import.
        val result = HappConfigManager.importBatchConfig(content, subId, false)
        assertEquals(2, result.count)
        assertEquals(12, result.headerMetaParams!!.autoUpdateInterval)

        // the changed content replaces the servers on the next update
        body = "ss://" + Base64.encodeToString("aes-128-gcm:x".toByteArray(), Base64.NO_WRAP) + "@c.example:8388#c"
        // With the switch off, the second request arrives without x-hwid, and getFirst records
        // null at requests[1].
        MmkvManager.settingsStorage().encode("pref_send_hwid_enabled_subscription", false)
        val updated = requireNotNull(SubscriptionUpdater.download(item, true, null))
        assertNull(requests[1]["hwid"])
        // The import reuses the same subId, and afterwards only the ss server c is listed for it;
        // a and b are gone.
        HappConfigManager.importBatchConfig(updated, subId, false)
        val names = MmkvManager.loadConfigs().mapNotNull { MmkvManager.decodeServerConfig(it) }
            .filter { it.subscriptionId == subId }.map { it.name }
        assertEquals(listOf("c"), names)

        assertNull(SubscriptionUpdater.download(SubscriptionItem(url = "$base/gone"), true, null))
    }

    @Test
    fun providerHeadersReachTheAppSettingsOnlyFromAProvidersSubscription() = runBlocking {
        // This time the links are plain rather than Base64, and no subscription is saved, so the
        // import runs under an empty id.
        body = links
        val settings = MmkvManager.settingsStorage()
        val content = requireNotNull(SubscriptionUpdater.download(SubscriptionItem(url = "$base/sub"), true, null))
        // These params hold the provider-id, user-agent and enable-rules values taken from the
        // response headers.
        val params = requireNotNull(HappConfigManager.importBatchConfig(content, "", true).headerMetaParams)

        // a subscription without provider ids changes the rules only
        StoreSettingsInteractor().storeSettings(params, SubscriptionItem().additionalIds)
        assertTrue(settings.decodeBool("pref_enable_rules", false))
        assertNull(settings.decodeString("pref_user_agent_subscription"))

        // The only difference from the call above is that the item now holds params, and with that
        // the provider's user-agent is stored too.
        val item = SubscriptionItem().apply { headerMetaParams = params }
        StoreSettingsInteractor().storeSettings(params, item.additionalIds)
        assertEquals("ProviderAgent/2", settings.decodeString("pref_user_agent_subscription"))

        // title parameters follow the same names as headers
        val fromTitle = StringUtil.parseHeaderMeta("My sub?profile-update-interval=3&hide-settings=1")!!
        assertEquals(3, fromTitle.autoUpdateInterval)
        assertEquals(true, fromTitle.hideSettings())
        // A title without parameters gives null, not an empty result, and isSubParams answers
        // false for a plain word.
        assertNull(StringUtil.parseHeaderMeta("no params"))
        assertFalse(StringUtil.isSubParams("plain"))
    }
}
