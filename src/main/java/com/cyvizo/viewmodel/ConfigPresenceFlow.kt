/*
 * Turns a flow of config group lists into a flow of Booleans. Each collection runs the source and
 * passes every list through ConfigPresenceCollector.
 */
package com.cyvizo.viewmodel

import com.cyvizo.dto.ConfigGroupsCache
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Поток признака наличия данных, вычисляемого из исходного списка. */
class ConfigPresenceFlow(
    private val source: Flow<List<ConfigGroupsCache>>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(ConfigPresenceCollector(collector))
    }
}
