package com.cyvizo

import com.cyvizo.dto.ServerConfig
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.dto.XRayConfig
import com.cyvizo.dto.XRayConfig.OutboundBean.OutSettingsBean
import com.cyvizo.dto.enums.EConfigType
import com.cyvizo.util.MmkvManager
import java.net.InetAddress
import java.net.ServerSocket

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
    MmkvManager.mainStorage().encode("SELECTED_SERVER", guids[0])
    return guids
}

/** A local socket that accepts connections (through its backlog) until closed. */
fun listeningSocket() = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))

/** A local port nothing listens on. */
fun closedPort(): Int = listeningSocket().use { it.localPort }
