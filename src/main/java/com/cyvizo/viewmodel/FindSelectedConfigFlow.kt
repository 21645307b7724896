/*
 * Maps a flow of cached group lists to a flow of the selected group by wrapping each downstream
 * collector in FindSelectedConfigCollector. Every collect call collects upstream again.
 */
package com.cyvizo.viewmodel

import com.cyvizo.dto.ConfigGroupsCache

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FindSelectedConfigFlow(
    private val upstream: Flow<List<ConfigGroupsCache>?>
) : Flow<ConfigGroupsCache?> {
    override suspend fun collect(collector: FlowCollector<ConfigGroupsCache?>) {
        upstream.collect(
            FindSelectedConfigCollector(
                collector
            )
        )
    }
}
