package com.cyvizo.viewmodel

import com.cyvizo.R
import com.cyvizo.dto.ConfigGroupsCache

/**
 * Uses each config's cached outbound directly, with no JSON build. Configs with a null outbound
 * get no TCP ping update.
 */
suspend fun testAllSubTcpPingResults(viewModel: MainViewModel, concurrentInitializedGroups: List<ConfigGroupsCache>, concurrentCurSubId: String) {
    viewModel.showLoading(R.string.connection_test_testing)

    // Current subscription first, then all the others
    concurrentInitializedGroups.find { it.subId == concurrentCurSubId }?.let { group ->
        group.configs.forEach { cfg ->
            cfg.config.outbound?.let { outbound ->
                viewModel.updateTcpPing(cfg.key, outbound)
            }
        }
    }

    // The current group is excluded because it was already handled above.
    concurrentInitializedGroups.filter { it.subId != concurrentCurSubId }.forEach { group ->
        group.configs.forEach { cfg ->
            cfg.config.outbound?.let { outbound ->
                viewModel.updateTcpPing(cfg.key, outbound)
            }
        }
    }
}
