/*
 * Adapts ping listener events into MainViewModel.updatePing calls on the main dispatcher, keyed by
 * host; exceptions and negative latencies are both stored as -1.
 */
package com.cyvizo.viewmodel

import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.util.pingIcmp.PingListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class SimplePingListener(
    private val scope: CoroutineScope,
    private val viewModel: MainViewModel,
    private val host: String,
) : PingListener {
    override fun onPing(latency: Long) {
        scope.launchWithDefaultHandler(Dispatchers.Main) {
            // Any negative latency, e.g. -5, becomes -1, while zero passes through unchanged.
            viewModel.updatePing(host, if (latency <= -1L) -1L else latency)
        }
    }

    override fun onPingException() {
        scope.launchWithDefaultHandler(Dispatchers.Main) { viewModel.updatePing(host, -1L) }
    }
}
