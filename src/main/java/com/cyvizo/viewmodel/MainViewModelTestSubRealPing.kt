package com.cyvizo.viewmodel

import com.cyvizo.R
import com.cyvizo.dto.ConfigGroupsCache
import com.cyvizo.util.XRayConfigUtil

suspend fun testSubRealPing(viewModel: MainViewModel, configGroup: ConfigGroupsCache) {
    viewModel.showLoading(R.string.connection_test_testing)
    // A config whose build is not successful is skipped, and the remaining configs are still
    // tested.
    configGroup.configs.forEach { cfg ->
        val cfgUtilResult = XRayConfigUtil.getConfig(viewModel.getApplication(), cfg.key, false, 4)
        if (cfgUtilResult.success) {
            viewModel.updateRealPing(cfg.key, cfgUtilResult.json)
        }
    }
}
