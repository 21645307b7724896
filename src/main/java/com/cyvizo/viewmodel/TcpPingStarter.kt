/*
 * Reports the TCP ping latency to callback under host as returned, without clamping negatives.
 */
package com.cyvizo.viewmodel

import com.cyvizo.util.SpeedtestUtil

internal suspend fun startTcpPing(host: String, port: Int, callback: ResultCallback) {
    val latency = SpeedtestUtil.tcpPing(host, port) { }
    callback(host, latency)
}
