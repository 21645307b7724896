package com.cyvizo.extension

import java.util.Locale

/** [bytes] in the largest unit of 1024 that keeps it at 1 or more, e.g. 1536 gives "1.5 KB". */
fun formatFileSize(bytes: Long): String {
    val units = arrayOf("B", "KB", "MB", "GB")
    var value = bytes.toDouble()
    var unit = 0
    while (value >= 1024 && unit < units.size - 1) {
        value /= 1024
        unit++
    }
    return if (unit == 0) "$bytes B" else String.format(Locale.US, "%.1f %s", value, units[unit])
}
