package com.cyvizo.util

import com.cyvizo.dto.HeaderMetaParams
import kotlin.time.DurationUnit
import kotlin.time.toDuration

object StringUtil {
    val hwidLinkPattern = Regex(".*hwidlink=(\\w+).*")
    fun formatDuration(milliseconds: Long): String {
        val duration = milliseconds.toDuration(DurationUnit.MILLISECONDS)
        // Hours do not wrap at 24, so 90061000 ms gives 25:01:01.
        return String.format(
            "%02d:%02d:%02d",
            duration.inWholeHours,
            duration.inWholeMinutes % 60,
            duration.inWholeSeconds % 60
        )
    }

    fun parseHeaderMeta(title: String): HeaderMetaParams? {
        if (!hasQuery(title)) return null
        // Takes the text after the first ?, and an empty query gives null.
        val rawPairs = title.substring(title.indexOf("?") + 1).takeIf { it.isNotEmpty() } ?: return null
        // A pair without = makes pair[1] throw.
        val pairs = rawPairs.split("&").map { it.split("=").let { pair -> pair[0] to pair[1] } }
        return HeaderMetaParams.fromPairs(pairs)
    }

    fun hasQuery(title: String) = title.contains("?")
    fun stripQuery(title: String) = if (hasQuery(title)) title.substringBefore("?") else title

    /** True when [fragment], the `#…` part of a subscription url, carries provider params as a title does. */
    fun isSubParams(fragment: String): Boolean =
        try {
            parseHeaderMeta(fragment) != null
        } catch (e: IndexOutOfBoundsException) {
            false
        }

    /** The provider params of a fragment for which [isSubParams] holds. */
    fun subParamsFromUri(fragment: String): HeaderMetaParams = requireNotNull(parseHeaderMeta(fragment))

    /** [fragment] without its provider params. */
    fun removeSubParamsFromUri(fragment: String): String = stripQuery(fragment)
}
