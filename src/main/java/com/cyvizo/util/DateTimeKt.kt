/*
 * Formats an epoch-millisecond timestamp as local date text, optionally with the time. It uses the
 * system time zone and picks the date order by app language.
 */
package com.cyvizo.util

import java.time.ZoneId
import java.util.concurrent.CancellationException
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format.DateTimeFormat
import kotlinx.datetime.format.FormatStringsInDatetimeFormats
import kotlinx.datetime.format.byUnicodePattern
import kotlinx.datetime.toKotlinTimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * 按应用语言格式化毫秒时间戳：zh => yyyy-MM-dd，其他 => dd.MM.yyyy
 * flags 第 1 位未置位时显示秒，值 4 的位置位时显示时间
 */
@OptIn(FormatStringsInDatetimeFormats::class)
fun formatEpochMillis(millis: Long, flags: Int): String {
    val showSeconds: Boolean = (flags and 1) == 0
    val showTime: Boolean = (flags and 4) != 0
    // If the system zone cannot be converted, UTC is used instead.
    val timeZone: TimeZone = try {
        ZoneId.systemDefault().toKotlinTimeZone()
    } catch (e: Throwable) {
        if (e is InterruptedException || e is CancellationException) throw e
        TimeZone.UTC
    }
    var pattern = "dd.MM.yyyy"
    if (Utils.getAppLocale().language == "zh") {
        pattern = "yyyy-MM-dd"
    }
    // Example: flags 4 in Chinese gives yyyy-MM-dd HH:mm:ss; flags 5 elsewhere gives dd.MM.yyyy
    // HH:mm; flags 0 or 1 give the date alone.
    pattern += if (showTime) " HH:mm${if (showSeconds) ":ss" else ""}" else ""
    val format: DateTimeFormat<LocalDateTime> = LocalDateTime.Format { byUnicodePattern(pattern) }
    return format.format(Instant.fromEpochMilliseconds(millis).toLocalDateTime(timeZone))
}
