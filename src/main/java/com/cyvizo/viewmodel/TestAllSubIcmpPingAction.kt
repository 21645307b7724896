/*
 * Shows a testing message, then pings each config that has an outbound. It starts with the
 * subscription matching subscriptionId and then does all other subscriptions in list order.
 */
package com.cyvizo.viewmodel

import com.cyvizo.R
import com.cyvizo.dto.ConfigGroupsCache

class TestAllSubIcmpPingAction(
    private val viewModel: MainViewModel,
    private val subscriptions: List<ConfigGroupsCache>,
    private val subscriptionId: String
) {
    suspend fun run() {
        viewModel.showMessage(R.string.connection_test_testing)
        // If no subscription matches, this step pings nothing. If several share the id, only the
        // first is pinged, and the rest are skipped by both loops.
        subscriptions.find { it.subId == subscriptionId }?.configs?.forEach { config ->
            config.config.outbound?.let {
                viewModel.pingServer(config.guid, it)
            }
        }
        subscriptions.filter { it.subId != subscriptionId }.forEach {
            it.configs.forEach { config ->
                config.config.outbound?.let { outbound ->
                    viewModel.pingServer(config.guid, outbound)
                }
            }
        }
    }
}
