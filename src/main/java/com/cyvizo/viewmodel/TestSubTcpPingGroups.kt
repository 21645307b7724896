package com.cyvizo.viewmodel

import com.cyvizo.R
import com.cyvizo.dto.ConfigGroupsCache

suspend fun testSubTcpPingGroups(viewModel: MainViewModel, groupsCache: ConfigGroupsCache) {
   viewModel.showMessage(R.string.connection_test_testing)
    val servers = groupsCache.configs
    // Configs without an outbound are skipped, so they never get a TCP ping result.
    servers.forEach { server ->
        server.config.outbound?.let { outbound ->
            viewModel.updateTcpPing(
                server.guid,
                outbound,
            )
        }
    }
}
