package com.cyvizo.feature.vpn_settings

import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import com.cyvizo.R
import com.cyvizo.ui.awaitMain
import com.cyvizo.ui.widget.CustomSpinner
import com.cyvizo.util.DnsResolverUtil
import com.cyvizo.util.MmkvManager
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VpnSettingsActivityTest {
    /** A DNS-over-HTTPS answer to [query] (GET, RFC 8484): [ip] for an A question, nothing else. */
    private fun answer(query: ByteArray, ip: ByteArray): ByteArray {
        var end = 12
        while (query[end].toInt() != 0) end += query[end] + 1
        end += 5
        val isA = query[end - 3].toInt() == 1
        val out = ByteArrayOutputStream()
        out.write(query, 0, 2)
        out.write(byteArrayOf(0x81.toByte(), 0x80.toByte(), 0, 1, 0, if (isA) 1 else 0, 0, 0, 0, 0))
        out.write(query, 12, end - 12)
        if (isA) out.write(byteArrayOf(0xC0.toByte(), 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4) + ip)
        return out.toByteArray()
    }

    @Test
    fun proxyOnlyModeAndServerResolutionAreStoredForTheService() {
        val doh = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        doh.createContext("/dns-query") { exchange ->
            val query = Base64.getUrlDecoder().decode(exchange.requestURI.query.substringAfter("dns="))
            val body = answer(query, byteArrayOf(10, 1, 2, 3))
            exchange.responseHeaders.add("Content-Type", "application/dns-message")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        doh.start()
        try {
            val activity = Robolectric.buildActivity(VpnSettingsActivity::class.java).setup().get()
            activity.findViewById<CustomSpinner>(R.id.spinner_vpn_mode).setSelection(1)
            awaitMain { MmkvManager.settingsStorage().containsKey("pref_mode") }
            assertNotEquals("VPN", MmkvManager.settingsStorage().decodeString("pref_mode"))

            val dnsBlock = activity.findViewById<View>(R.id.ll_dns_settings)
            assertEquals(View.GONE, dnsBlock.visibility)
            activity.findViewById<SwitchCompat>(R.id.csc_resolve_server_enabled).isChecked = true
            awaitMain { dnsBlock.visibility == View.VISIBLE }
            activity.findViewById<EditText>(R.id.et_resolve_server_dns_ip).setText("127.0.0.1")
            activity.findViewById<EditText>(R.id.et_resolve_server_dns_domain)
                .setText("http://doh.test:${doh.address.port}/dns-query")

            assertEquals(listOf("10.1.2.3"), DnsResolverUtil.resolveHostAddresses("node.example.com"))
        } finally {
            doh.stop(0)
        }
    }
}
