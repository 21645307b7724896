package com.cyvizo.viewmodel

import com.cyvizo.R
import com.cyvizo.dto.ConfigGroupsCache

suspend fun testSubIcmpPing(viewModel: MainViewModel, configGroup: ConfigGroupsCache) {
    viewModel.showLoading(R.string.connection_test_testing)
    // Configs with a null outbound are skipped and get no ICMP result.
    configGroup.configs.forEach { cfg ->
        cfg.config.outbound?.let { outbound ->
            viewModel.updateIcmpPing(cfg.key, outbound)
        }
    }
}
