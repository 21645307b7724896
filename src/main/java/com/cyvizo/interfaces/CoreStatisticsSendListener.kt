/*
 * Hands a finished StatisticsData value to a listener through its one callback.
 */
package com.cyvizo.interfaces

import com.cyvizo.StatisticsData

interface CoreStatisticsSendListener {
    fun onStatisticsSend(statistics: StatisticsData)
}
