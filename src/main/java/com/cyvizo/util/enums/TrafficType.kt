/*
 * Traffic routing outcomes, each with the string value the core uses for it.
 */
package com.cyvizo.util.enums

enum class TrafficType(val coreValue: String) {
    PROXY("proxy"),
    DIRECT("direct"),
    BLOCK("block")
}
