/*
 * Test fixtures on the loopback address: stored VLESS servers under one subscription, local
 * sockets that do or do not listen, and a minimal DNS-over-HTTPS responder.
 */
package com.cyvizo

import com.cyvizo.dto.ServerConfig
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.dto.XRayConfig
import com.cyvizo.dto.XRayConfig.OutboundBean.OutSettingsBean
import com.cyvizo.dto.enums.EConfigType
import com.cyvizo.util.MmkvManager
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.Base64

const val TEST_SUB = "sub1"

/** Stores subscription TEST_SUB with one VLESS server per port on 127.0.0.1, selects the first. */
fun saveServers(vararg ports: Int): List<String> {
    MmkvManager.saveSubscription(SubscriptionItem(remarks = "test"), TEST_SUB)
    val guids = ports.mapIndexed { i, port ->
        val outbound = XRayConfig.OutboundBean(
            protocol = "vless",
            settings = OutSettingsBean(
                vnext = listOf(
                    OutSettingsBean.VnextBean("127.0.0.1", port, listOf(OutSettingsBean.VnextBean.UsersBean(id = "id$i")))
                )
            )
        )
        MmkvManager.encodeServerConfig("guid$i", ServerConfig(EConfigType.VLESS, TEST_SUB, "server $i", outbound))
    }
    // An empty port list fails here, on guids[0], after only the subscription was saved.
    MmkvManager.mainStorage().encode("SELECTED_SERVER", guids[0])
    return guids
}

/** A local socket that accepts connections (through its backlog) until closed. */
fun listeningSocket() = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))

/** A local port nothing listens on. */
fun closedPort(): Int = listeningSocket().use { it.localPort }

/** A DNS-over-HTTPS server (GET, RFC 8484) on 127.0.0.1 at /dns-query: [ip] for an A question, nothing else. */
fun serveDoh(ip: ByteArray): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/dns-query") { exchange ->
        val query = Base64.getUrlDecoder().decode(exchange.requestURI.query.substringAfter("dns="))
        var end = 12
        // Walks the question name from offset 12, past the header: each label is its length byte
        // plus that many bytes, up to the zero byte; for a.b the bytes 1 a 1 b 0 at 12 to 16 leave
        // end at 16.
        while (query[end].toInt() != 0) end += query[end] + 1
        // Skips the zero byte, type and class, so end is 21 for a.b and end - 3 is the low byte of
        // the question type.
        end += 5
        val isA = query[end - 3].toInt() == 1
        val out = ByteArrayOutputStream()
        out.write(query, 0, 2)
        // Copies the query id, then the header flags and counts: one question, one answer only for
        // an A question, no other records.
        out.write(byteArrayOf(0x81.toByte(), 0x80.toByte(), 0, 1, 0, if (isA) 1 else 0, 0, 0, 0, 0))
        out.write(query, 12, end - 12)
        // The answer points back to the name at offset 12, type A, class IN, a 60-second TTL and
        // four address bytes.
        if (isA) out.write(byteArrayOf(0xC0.toByte(), 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4) + ip)
        val body = out.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/dns-message")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
    start()
}
