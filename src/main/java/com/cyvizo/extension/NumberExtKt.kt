package com.cyvizo.extension

import java.util.Locale

private val BYTE_UNITS = arrayOf("B", "KB", "MB", "GB", "TB")

/** A byte count in binary units with two decimals, e.g. 1536 gives "1.50 KB". */
fun Long.formatBytes(): String {
    var value = toDouble()
    var unit = 0
    while (value >= 1024 && unit < BYTE_UNITS.lastIndex) {
        value /= 1024
        unit++
    }
    return String.format(Locale.US, "%.2f %s", value, BYTE_UNITS[unit])
}

/** Bytes per second, e.g. 2500 gives "2.44 KB/s". */
fun Long.formatSpeed(): String = formatBytes() + "/s"
