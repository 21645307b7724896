/*
 * Pairs each traffic direction with the string the core uses for its statistics.
 */
package com.cyvizo.util.enums

enum class StatisticsType(val coreValue: String) {
    DOWNLOAD("downlink"),
    UPLOAD("uplink")
}
