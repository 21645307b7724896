package com.cyvizo.dto

import com.cyvizo.util.enums.StatisticsType
import com.cyvizo.util.enums.TrafficType

/**
 * The statistics JSON the core service broadcasts to the screens (key 124): the seconds since its
 * previous broadcast, how long the connection has been up in milliseconds, and the bytes moved in
 * those seconds by route and direction, e.g.
 * `{"passedTime":2,"currentTime":60000,"dataPassed":{"PROXY":{"DOWNLOAD":5000,"UPLOAD":1000}}}`.
 */
data class StatisticsDataForSend(
    val passedTime: Long = 0,
    val currentTime: Long = 0,
    val dataPassed: Map<TrafficType, Map<StatisticsType, Long>> = emptyMap(),
)
