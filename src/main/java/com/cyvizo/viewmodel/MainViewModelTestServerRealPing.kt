package com.cyvizo.viewmodel

import com.cyvizo.R
import com.cyvizo.util.XRayConfigUtil

suspend fun testServerRealPing(viewModel: MainViewModel, guid: String) {
    viewModel.showLoading(R.string.connection_test_testing)

    // When the config build is not successful, no real-ping update is made.
    val cfgUtilResult = XRayConfigUtil.getConfig(viewModel.getApplication(), guid, false, 4)
    if (cfgUtilResult.success) {
        viewModel.updateRealPing(guid, cfgUtilResult.json)
    }
}
