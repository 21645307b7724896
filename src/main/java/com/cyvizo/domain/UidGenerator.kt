package com.cyvizo.domain

import java.util.UUID
import java.util.concurrent.CancellationException

object UidGenerator {
    val charPool = ('0'..'9') + ('A'..'Z')

    fun generate(): String {
        return try {
            UUID.randomUUID().toString().replace("-", "")
        } catch (e: Throwable) {
            // Interruption and cancellation are not replaced by the fallback.
            if (e is InterruptedException || e is CancellationException) {
                throw e
            }
            // The fallback has the same length but uses uppercase letters, while UUID hex is
            // lowercase.
            randomAlphanumeric(32) // same length as a UUID without dashes
        }
    }

    /** A code of [length] digits and capital letters, short enough to type by hand. */
    fun generate(length: Int): String = randomAlphanumeric(length)

    fun randomAlphanumeric(length: Int): String = (1..length)
        .map { charPool.random() }
        .joinToString("")
}
