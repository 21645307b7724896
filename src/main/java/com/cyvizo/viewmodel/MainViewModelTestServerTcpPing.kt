package com.cyvizo.viewmodel

import com.cyvizo.util.SpeedtestUtil

/**
 * Only closes open TCP sockets and performs no measurement.
 */
suspend fun testServerTcpPing() {
    SpeedtestUtil.closeAllTcpSockets()
}
