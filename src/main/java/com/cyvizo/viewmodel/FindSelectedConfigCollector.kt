/*
 * Forwards the first group in each emitted list that has a selected config and is not disabled. If
 * no group matches, it forwards null.
 */
package com.cyvizo.viewmodel

import com.cyvizo.dto.ConfigGroupsCache

import kotlinx.coroutines.flow.FlowCollector

class FindSelectedConfigCollector(private val downstream: FlowCollector<ConfigGroupsCache?>) :
    FlowCollector<List<ConfigGroupsCache>?> {
    override suspend fun emit(value: List<ConfigGroupsCache>?) {
        // A null list throws NullPointerException here. A group whose subscriptionItem is null is
        // not skipped.
        val selected = value!!.find { configGroupsCache ->
            if (configGroupsCache.subscriptionItem?.isEnabled() == false) return@find false
            configGroupsCache.configs?.any { configsDTO -> configsDTO.isSelected } ?: false
        }
        // One value goes downstream for every upstream list, so repeated results are not removed.
        downstream.emit(selected)
    }

}
