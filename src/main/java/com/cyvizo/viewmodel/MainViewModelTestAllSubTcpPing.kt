package com.cyvizo.viewmodel

import com.cyvizo.util.SpeedtestUtil

/**
 * Only closes open TCP sockets through SpeedtestUtil and starts no measurement.
 */
suspend fun testAllSubTcpPing() {
    SpeedtestUtil.closeAllTcpSockets()
}
