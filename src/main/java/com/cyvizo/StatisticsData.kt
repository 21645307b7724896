package com.cyvizo

/**
 * Equality and hashCode include the maps, so mutating dataPassed changes the hash of an instance
 * already stored in a set or map.
 */
data class StatisticsData(
    val passedTime: Long,
    val currentTime: Long,
    val dataPassed: MutableMap<*, *>,
    val dataAll: LinkedHashMap<*, *>
)
