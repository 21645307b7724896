/*
 * Holds two timestamps and two nested count maps, keyed first by TrafficType and then by
 * StatisticsType.
 */
package com.cyvizo

import com.cyvizo.util.enums.StatisticsType
import com.cyvizo.util.enums.TrafficType

data class StatisticsData(
    val passedTime: Long,
    val currentTime: Long,
    val dataPassed: Map<TrafficType, Map<StatisticsType, Long>>,
    val totalPassed: Map<TrafficType, Map<StatisticsType, Long>>
)
