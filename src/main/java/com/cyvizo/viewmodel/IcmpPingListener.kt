/*
 * Adapts ping listener events into a ResultCallback, posting each result on the main dispatcher
 * tagged with host; exceptions and negative latencies both report -1.
 */
package com.cyvizo.viewmodel

import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.util.pingIcmp.PingListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class IcmpPingListener(
    private val scope: CoroutineScope,
    private val callback: ResultCallback,
    private val host: String,
) : PingListener {
    override fun onPing(latency: Long) {
        scope.launchWithDefaultHandler(Dispatchers.Main) {
            // Any negative latency, e.g. -5, becomes -1.
            callback(host, if (latency <= -1L) -1L else latency)
        }
    }

    override fun onPingException() {
        scope.launchWithDefaultHandler(Dispatchers.Main) { callback(host, -1L) }
    }
}
