/*
 * Keeps running upload and download byte totals for direct and proxied traffic and passes each
 * statistics update to registered listeners. Broadcasts reach msgReceiver: one key resets the
 * totals, and the other carries JSON deltas that onStatisticsReceived adds into trafficStatsToSend
 * before sending a StatisticsData. Every dispatch goes through listenerCoreStatisticsSend, which
 * forwards to the listener list in registration order. The totals map handed out is the live one,
 * so later updates also show in data already delivered.
 */
package com.cyvizo.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.cyvizo.StatisticsData
import com.cyvizo.dto.StatisticsDataForSend
import com.cyvizo.interfaces.CoreStatisticsSendListener
import com.cyvizo.util.enums.StatisticsType
import com.cyvizo.util.enums.TrafficType
import unnamed.JsonParser

class CoreInfoRepository {
    @Volatile var isRunning: Boolean = false

    /**
     * A reset replaces this with a fresh map rather than clearing it, so data sent before a reset
     * keeps its old totals.
     */
    var trafficStatsToSend: LinkedHashMap<TrafficType, LinkedHashMap<StatisticsType, Long>> = defaultTrafficStats()

    private val listeners = mutableListOf<CoreStatisticsSendListener>()

    fun registerCoreStatisticsListener(listener: CoreStatisticsSendListener) {
        listeners.add(listener)
    }

    fun unregisterCoreStatisticsListener(listener: CoreStatisticsSendListener) {
        listeners.remove(listener)
    }

    val listenerCoreStatisticsSend = object : CoreStatisticsSendListener {
        override fun onStatisticsSend(data: StatisticsData) {
            listeners.forEach {
                it.onStatisticsSend(data)
            }
        }
    }

    companion object {
        fun defaultTrafficStats(): LinkedHashMap<TrafficType, LinkedHashMap<StatisticsType, Long>> {
            return linkedMapOf(
                TrafficType.DIRECT to linkedMapOf(
                    StatisticsType.UPLOAD to 0L,
                    StatisticsType.DOWNLOAD to 0L,
                ),
                TrafficType.PROXY to linkedMapOf(
                    StatisticsType.UPLOAD to 0L,
                    StatisticsType.DOWNLOAD to 0L,
                ),
            )
        }
    }

    /** Registered by the application for the service's broadcasts to the screens. */
    val msgReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing intent or a missing key extra matches no branch, so the broadcast is
            // ignored.
            when (intent?.getIntExtra("key", 0)) {
                // 重置流量统计
                41 -> {
                    trafficStatsToSend = defaultTrafficStats()
                    // The reset message carries new zeroed maps, not trafficStatsToSend itself.
                    val data = StatisticsData(
                        passedTime = 0,
                        currentTime = 0,
                        dataPassed = defaultTrafficStats(),
                        totalPassed = defaultTrafficStats(),
                    )
                    listenerCoreStatisticsSend.onStatisticsSend(data)
                }

                // 收到新的统计数据
                124 -> {
                    val statisticsJson = intent?.getStringExtra("content")
                    if (statisticsJson != null) {
                        onStatisticsReceived(statisticsJson)
                    }
                }
            }
        }
    }

    fun onStatisticsReceived(json: String) {

        // If parsing yields null, neither the totals nor the listeners are touched.
        val statisticsDataForSend = JsonParser.fromJson(
            StatisticsDataForSend::class.java, Gson(), json
        ) ?: return

        val passedTime = statisticsDataForSend.passedTime
        val currentTime = statisticsDataForSend.currentTime
        val dataPassed = statisticsDataForSend.dataPassed
        // This is the same map object that the loop below mutates, not a snapshot.
        val totalPassed = trafficStatsToSend

        val statisticsData = StatisticsData(
            passedTime = passedTime,
            currentTime = currentTime,
            dataPassed = dataPassed,
            totalPassed = totalPassed,
        )

        dataPassed.forEach { (trafficType: TrafficType, value: Map<StatisticsType, Number>) ->
            when (trafficType) {
                TrafficType.DIRECT, TrafficType.PROXY -> {
                    value.forEach { (type: StatisticsType, bytes: Number) ->
                        val sumBytes = bytes.toLong()
                        val existing = (trafficStatsToSend[trafficType]?.get(type) ?: 0L)
                        // If the totals have no entry for this traffic type, the put is skipped
                        // and the delta is lost.
                        trafficStatsToSend[trafficType]?.put(
                            type,
                            existing + sumBytes,
                        )
                    }
                }

                else -> {}
            }
        }

        // totalPassed ends up as the live totals after accumulation.
        val copy = statisticsData.copy(
            totalPassed = trafficStatsToSend,
        )

        listenerCoreStatisticsSend.onStatisticsSend(copy)
    }

}
