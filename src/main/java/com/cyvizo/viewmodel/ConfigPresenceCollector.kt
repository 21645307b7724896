package com.cyvizo.viewmodel

import com.cyvizo.dto.ConfigGroupsCache
import com.cyvizo.util.MmkvManager
import kotlinx.coroutines.flow.FlowCollector

/** Признак наличия данных: список не пуст и в хранилище есть ключи — пересчитывается при каждой эмиссии. */
class ConfigPresenceCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<List<ConfigGroupsCache>> {
    /**
     * False for an empty list without reading the store; otherwise true only if the subscription
     * store has at least one key.
     */
    override suspend fun emit(value: List<ConfigGroupsCache>) {
        downstream.emit(
            value.isNotEmpty() && !MmkvManager.subscriptionStore().allKeys()
                .isNullOrEmpty()
        )
    }
}
