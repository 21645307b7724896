/*
 * Stores the first positive latency, e.g. [0, -1, 42, 30] gives 42; otherwise -1.
 */
package com.cyvizo.viewmodel

internal suspend fun collectIcmpResult(
    viewModel: MainViewModel,
    host: String,
    results: List<Long>,
) {
    val value = results.filter { it > 0L }.firstOrNull() ?: -1L
    viewModel.updatePing(host, value)
}
