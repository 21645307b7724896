package com.cyvizo.viewmodel

import com.cyvizo.util.SpeedtestUtil

/**
 * Run before testSubTcpPingGroups so sockets from earlier tests are not left open.
 */
suspend fun closeSocketsBeforeTcpPing() {
    // Close all existing sockets before starting new TCP tests

    SpeedtestUtil.closeAllTcpSockets()
}
