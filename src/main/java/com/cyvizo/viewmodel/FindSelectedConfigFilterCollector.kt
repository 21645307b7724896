/*
 * Decorates a downstream collector for FindSelectedConfigFilterFlow. Empty emissions are dropped
 * without any signal, so downstream simply receives fewer values.
 */
package com.cyvizo.viewmodel

import com.cyvizo.dto.ConfigGroupsCache
import kotlinx.coroutines.flow.FlowCollector

// Passes on only non-empty config group lists.
class FindSelectedConfigFilterCollector(
    private val collector: FlowCollector<List<ConfigGroupsCache>>
) : FlowCollector<List<ConfigGroupsCache>> {
    override suspend fun emit(value: List<ConfigGroupsCache>) {
        if (value.isNotEmpty()) {
            collector.emit(value)
        }
    }
}
