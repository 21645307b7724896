package com.cyvizo.viewmodel

import com.google.gson.Gson
import com.cyvizo.R
import com.cyvizo.dto.XRayConfig
import com.cyvizo.util.XRayConfigUtil
import java.util.concurrent.CancellationException

suspend fun testServerTcpPingResult(viewModel: MainViewModel, guid: String) {
    viewModel.showLoading(R.string.connection_test_testing)

    // This call passes 12, while the other single-server tests pass 4.
    val cfgUtilResult = XRayConfigUtil.getConfig(viewModel.getApplication(), guid, false, 12)
    if (cfgUtilResult.success) {
        runCatching {
            val config = Gson().fromJson(cfgUtilResult.json, XRayConfig::class.java)
                .firstOutbound()
            if (config != null) {
                viewModel.updateTcpPing(guid, config)
            }
        }.onFailure {
            // Cancellation and interruption are rethrown so stopping still works. Other failures
            // leave the TCP ping unchanged.
            if (it is InterruptedException || it is CancellationException) throw it
            it.toString()
        }
    }
}
