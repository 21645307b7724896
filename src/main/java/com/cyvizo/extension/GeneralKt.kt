package com.cyvizo.extension

import android.content.Context
import com.cyvizo.R
import com.cyvizo.dto.enums.EConfigType
import java.util.Locale

private val TRAFFIC_UNITS = listOf("B" to 0, "KB" to 3, "MB" to 6, "GB" to 9, "TB" to 12)

/** The largest decimal unit not above [bytes], with its power of ten: 12_000_000_000 gives ("GB", 9). */
fun trafficUnit(bytes: Long): Pair<String, Int> =
    TRAFFIC_UNITS.lastOrNull { (_, power) -> bytes >= Math.pow(10.0, power.toDouble()) } ?: TRAFFIC_UNITS.first()

/** [bytes] in its unit with at most one decimal: 1_500_000 gives "1.5 MB". */
fun formatTraffic(bytes: Long): String {
    val (unit, power) = trafficUnit(bytes)
    val value = bytes / Math.pow(10.0, power.toDouble())
    val text = if (power == 0) bytes.toString() else String.format(Locale.US, "%.1f", value).removeSuffix(".0")
    return "$text $unit"
}

/** How a server's protocol is named on its row. */
fun EConfigType.typeLabel(context: Context): String = when (this) {
    EConfigType.VMESS -> "VMess"
    EConfigType.CUSTOM -> context.getString(R.string.config_type_custom)
    EConfigType.SHADOWSOCKS -> "Shadowsocks"
    EConfigType.SOCKS -> "SOCKS"
    EConfigType.VLESS -> "VLESS"
    EConfigType.TROJAN -> "Trojan"
    EConfigType.WIREGUARD -> "WireGuard"
}
