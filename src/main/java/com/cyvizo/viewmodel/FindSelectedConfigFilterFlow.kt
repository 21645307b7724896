/*
 * Filters empty config group lists out of an upstream flow by routing it through
 * FindSelectedConfigFilterCollector. Each collect call collects the upstream again.
 */
package com.cyvizo.viewmodel

import com.cyvizo.dto.ConfigGroupsCache
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FindSelectedConfigFilterFlow(
    private val flow: Flow<List<ConfigGroupsCache>>
) : Flow<List<ConfigGroupsCache>> {
    override suspend fun collect(collector: FlowCollector<List<ConfigGroupsCache>>) {
        flow.collect(FindSelectedConfigFilterCollector(collector))
    }
}
