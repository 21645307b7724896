/*
 * A single Robolectric test picks ICMP on the ping type screen, then pings a SOCKS server whose
 * address is a local listening socket. awaitMain waits until the ping has stored its result, and
 * the socket's accept must then time out, showing that no TCP connection was made.
 */
package com.cyvizo.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvizo.R
import com.cyvizo.clickRow
import com.cyvizo.dto.ServerConfig
import com.cyvizo.dto.XRayConfig.OutboundBean
import com.cyvizo.dto.XRayConfig.OutboundBean.OutSettingsBean
import com.cyvizo.dto.enums.EConfigType
import com.cyvizo.listeningSocket
import com.cyvizo.util.MmkvManager
import com.cyvizo.viewmodel.MainViewModel
import java.net.SocketTimeoutException
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PingTypeActivityTest {
    @Test
    fun serverPingUsesTheChosenType() {
        // The ping type is chosen by clicking the row whose name reads ICMP.
        val activity = Robolectric.buildActivity(PingTypeActivity::class.java).setup().get()
        activity.findViewById<RecyclerView>(R.id.rv_ping_type)
            .clickRow { it.findViewById<TextView>(R.id.ping_name).text == "ICMP" }

        // An ICMP echo opens no TCP connection, which the real and TCP pings would
        listeningSocket().use { socket ->
            val outbound = OutboundBean(
                protocol = "socks",
                settings = OutSettingsBean(servers = listOf(OutSettingsBean.ServersBean("127.0.0.1", socket.localPort)))
            )
            val guid = MmkvManager.encodeServerConfig("", ServerConfig(EConfigType.SOCKS, name = "s", outbound = outbound))
            // A new MainViewModel built on the test application runs the ping.
            MainViewModel(RuntimeEnvironment.getApplication()).testServerRealPing(guid)
            // Affiliation info appearing for the guid marks the ping as finished.
            awaitMain { MmkvManager.getServerAffiliationInfo(guid) != null }
            // A connection made during the ping would still wait in the backlog and be returned by
            // accept, so a timeout within 300 ms proves none arrived.
            socket.soTimeout = 300
            assertThrows(SocketTimeoutException::class.java) { socket.accept() }
        }
    }
}
