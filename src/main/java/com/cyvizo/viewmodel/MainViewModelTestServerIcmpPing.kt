package com.cyvizo.viewmodel

import com.google.gson.Gson
import com.cyvizo.R
import com.cyvizo.dto.XRayConfig
import com.cyvizo.util.XRayConfigUtil
import java.util.concurrent.CancellationException

suspend fun testServerIcmpPing(viewModel: MainViewModel, guid: String) {
    viewModel.showLoading(R.string.connection_test_testing)

    val cfgUtilResult = XRayConfigUtil.getConfig(viewModel.getApplication(), guid, false, 4)
    if (cfgUtilResult.success) {
        runCatching {
            val config = Gson().fromJson(cfgUtilResult.json, XRayConfig::class.java)
                .firstOutbound()
            if (config != null) {
                viewModel.updateIcmpPing(guid, config)
            }
        }.onFailure {
            // Cancellation and interruption are rethrown so stopping still works. Any other
            // failure is swallowed and no ICMP result is set.
            if (it is InterruptedException || it is CancellationException) throw it
            it.toString()
        }
    }
}
