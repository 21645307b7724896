/*
 * Pings host, but SimplePingListener stores the results under key rather than host.
 */
package com.cyvizo.viewmodel

import com.cyvizo.util.SpeedtestUtil

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.startSimplePing(
    host: String,
    viewModel: MainViewModel,
    key: String,
) {
    SpeedtestUtil.runIcmpPing(host, SimplePingListener(this, viewModel, key))
}
