/*
 * Runs an ICMP ping to host, delivering results to callback through an IcmpPingListener on this
 * scope.
 */
package com.cyvizo.viewmodel

import com.cyvizo.util.SpeedtestUtil

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.startIcmpPing(
    host: String,
    callback: ResultCallback,
) {
    SpeedtestUtil.runIcmpPing(host, IcmpPingListener(this, callback, host))
}
