/*
 * Shows a testing message, then asks the view model for a TCP ping of every server in the group
 * that has an outbound.
 */
package com.cyvizo.viewmodel

import com.cyvizo.R
import com.cyvizo.dto.ConfigGroupsCache

suspend fun testSubTcpPingGroups(viewModel: MainViewModel, groupsCache: ConfigGroupsCache) {
   viewModel.showMessage(R.string.connection_test_testing)
    groupsCache.configs.forEach { server ->
        server.config.outbound?.let { outbound ->
            viewModel.updateTcpPing(
                server.guid,
                outbound,
            )
        }
    }
}
