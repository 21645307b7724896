package com.cyvizo.ui

import com.cyvizo.dto.ServersCache

internal class AutoConnectFastestTask(private val activity: MainActivity) {
    suspend fun run() {
        val configs = activity.viewModel.loadConfigGroups()?.configs?.takeIf { it.isNotEmpty() } ?: return
        // Only a strictly lower latency replaces the running pick, so ties keep the earlier
        // config. An empty list connects to nothing.
        val minLatency = configs.fold(configs.first() to configs.first().latency()) { acc, entry ->
            val entryLatency = entry.latency()
            if (acc.second > entryLatency) {
                entry to entryLatency
            } else {
                acc
            }
        }

        activity.autoConnect(minLatency.first)
    }

    // A latency of -1 means unknown and sorts last
    private fun ServersCache.latency(): Long {
        // Null info or null latency also counts as unknown. If every latency is unknown, the first
        // config wins.
        return this.affiliationInfo?.latency?.takeIf { it != -1L } ?: Long.MAX_VALUE
    }
}
