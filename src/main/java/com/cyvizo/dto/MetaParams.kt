package com.cyvizo.dto

/**
 * Millisecond lengths of a day, hour and minute, for example 86,400,000 for a day.
 */
private const val MILLIS_IN_DAY = 24 * 60 * 60 * 1000L
private const val MILLIS_IN_HOUR = 60 * 60 * 1000L
private const val MILLIS_IN_MINUTE = 60 * 1000L

/** Extra facts a provider gives about one server, such as the name shown instead of its type. */
data class MetaParams(
    val name: String? = null,
)
