/*
 * Helpers for UTF-8 Base64, URL-decoded URI fragments, and parsing key:value and IPv4 text.
 */
package com.cyvizo.extension

import android.net.Uri
import android.util.Base64

import com.cyvizo.util.Utils

import java.util.concurrent.CancellationException

fun decodeBase64(encoded: String, flags: Int): String? {
    return runCatching {
        val decoded = Base64.decode(encoded, flags)
        String(decoded, Charsets.UTF_8)
    }.onFailure {
        // Interruption and cancellation are not swallowed
        if (it is InterruptedException || it is CancellationException) throw it
    }.getOrNull()
}

fun String.encodeBase64(flags: Int): String {
    return Base64.encodeToString(this.toByteArray(Charsets.UTF_8), flags)
}

fun Uri.getDecodedFragment(): String? {
    return this.fragment?.let { Utils.urlDecode(it) }
}

/**
 * Splits at the first colon and drops the key's first character, so "-name: value" gives ("name",
 * "value"); with no colon the result is null.
 */
fun String.parseKeyValuePair(): Pair<String, String>? = this.split(":", limit = 2)
    .takeIf { it.size == 2 }
    ?.let { Pair(it.component1().drop(1).trim(), it.component2().trim()) }

/**
 * Parts that aren't integers are dropped before checking for four, so "1.2.x.3.4" gives [1, 2, 3,
 * 4].
 */
fun String.parseIpv4Octets(): IntArray? = this
    .split('.')
    .mapNotNull { it.toIntOrNull() }
    .takeIf { it.size == 4 }
    ?.toIntArray()
