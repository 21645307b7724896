package com.cyvizo.util

import com.cyvizo.HappApplication
import com.cyvizo.extension.decodeBase64
import com.cyvizo.listeningSocket
import com.sun.net.httpserver.HttpServer
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiManagerTest {
    private var server: HttpServer? = null
    private val api get() = HappApplication.instance.apiManager()

    @After
    fun stop() {
        server?.stop(0)
    }

    @Test
    fun requestsTryTheTunnelsSocksPortFirstThenGoDirect() {
        server = startApiStandIn("extra prov-x")
        // A SOCKS port that takes the connection and closes it without an answer.
        val socks = listeningSocket()
        val tried = AtomicInteger()
        // Counts each connection the SOCKS socket accepts and closes it at once; socks.close()
        // later makes accept throw, and runCatching ends the loop.
        thread(isDaemon = true) {
            runCatching { while (true) socks.accept().use { tried.incrementAndGet() } }
        }
        MmkvManager.settingsStorage().encode("pref_socks_port", socks.localPort.toString())
        val item = storeSubscription("s1", 1, "provider-id" to "prov-x")

        val status = runBlocking { api.checkSubscriptionExtra(item) }.status()!!.getOrThrow()
        socks.close()
        assertEquals(3, status.code)
        // Code 3 with exactly one SOCKS attempt shows the request failed over the tunnel port and
        // then got its answer directly.
        assertEquals(1, tried.get())
    }

    @Test
    fun configsSharedWithATvComeBackUnderItsCode() {
        server = startApiStandIn()
        assertEquals(200, runBlocking { api.shareConfigsWithTV("TV1", arrayOf("vless://a", "vless://b")) }.getOrThrow())
        val shared = runBlocking { api.getSharedConfigsFromMobile("TV1") }.getOrThrow().data!!
        assertEquals("vless://a\nvless://b", decodeBase64(shared, 10))
        assertNull(runBlocking { api.getSharedConfigsFromMobile("TV2") }.getOrThrow().data)
    }
}
