/*
 * Fixed list of three release URLs on different hosts, in this order.
 */
package com.cyvizo.util

object UpdateListProvider {
    val updateUrls = listOf(
        "https://cdn.jsdelivr.net/gh/example-org/example-repo@main/release",
        "https://raw.githubusercontent.com/example-org/example-repo/refs/heads/main/release",
        "https://pastebin.com/raw/examplepaste"
    )
}
