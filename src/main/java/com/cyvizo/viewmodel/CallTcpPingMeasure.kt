/*
 * Measures TCP ping time to one host and port for a server entry, then hands the result to
 * MainViewModel on the main dispatcher.
 */
package com.cyvizo.viewmodel

import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.util.SpeedtestUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import unnamed.NoOpCallback

internal class CallTcpPingMeasure(
    private val host: String,
    private val port: Int,
    private val viewModel: MainViewModel,
    private val serverId: String
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val time = SpeedtestUtil.tcpPing(host, port, NoOpCallback(28))
        // The ping runs in the caller's context; only the view-model update moves to Main.
        scope.launchWithDefaultHandler(Dispatchers.Main) {
            viewModel.updatePing(serverId, time)
        }
    }
}
