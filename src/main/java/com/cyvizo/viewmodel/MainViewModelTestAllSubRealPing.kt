package com.cyvizo.viewmodel

import com.cyvizo.R
import com.cyvizo.dto.ConfigGroupsCache
import com.cyvizo.util.XRayConfigUtil

/**
 * Configs whose getConfig result is not successful get no real-ping update. With no groups, only
 * the loading message is shown.
 */
suspend fun testAllSubRealPing(viewModel: MainViewModel, concurrentInitializedGroups: List<ConfigGroupsCache>, concurrentCurSubId: String) {
    viewModel.showLoading(R.string.connection_test_testing)

    // Current subscription first, then all the others
    concurrentInitializedGroups.find { it.subId == concurrentCurSubId }?.let { group ->
        group.configs.forEach { cfg ->
            val cfgUtilResult = XRayConfigUtil.getConfig(viewModel.getApplication(), cfg.key, false, 4)
            if (cfgUtilResult.success) {
                viewModel.updateRealPing(cfg.key, cfgUtilResult.json)
            }
        }
    }

    // The current group is excluded here, so its configs are not updated twice.
    concurrentInitializedGroups.filter { it.subId != concurrentCurSubId }.forEach { group ->
        group.configs.forEach { cfg ->
            val cfgUtilResult = XRayConfigUtil.getConfig(viewModel.getApplication(), cfg.key, false, 4)
            if (cfgUtilResult.success) {
                viewModel.updateRealPing(cfg.key, cfgUtilResult.json)
            }
        }
    }
}
