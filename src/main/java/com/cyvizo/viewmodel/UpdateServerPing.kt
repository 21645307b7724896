package com.cyvizo.viewmodel

import com.google.gson.Gson
import com.cyvizo.dto.ServerAffiliationInfo
import com.cyvizo.util.MmkvManager

fun updateServerPing(guid: String, pingValue: Long, viewModel: MainViewModel) {
        // 1. Store the new delay for this server
        if (guid.isNotBlank()) {
            // A server without stored info starts from a delay of 0.
            val currentInfo = MmkvManager.getServerAffiliationInfo(guid) ?: ServerAffiliationInfo(0L)

            currentInfo.apply { currentInfo.delay = pingValue }

            // Stored as JSON keyed by guid, so the list refresh below re-reads the new delay.
            MmkvManager.mmkv?.encode(guid, Gson().toJson(currentInfo))
        }

        // 2. Refresh the matching entry in the group list
        val indexPair = viewModel.findServerPosition(guid)

        val groupIndex = indexPair.first.toInt()
        // Both indices must be non-negative. Otherwise only the stored delay changes.
        if (groupIndex > -1) {
            val configIndex = indexPair.second.toInt()
            if (configIndex > -1) {
                val configGroups = viewModel.configGroups
                configGroups[groupIndex].configs[configIndex].affiliationInfo = MmkvManager.getServerAffiliationInfo(guid)

                viewModel.groupsLiveData.value = configGroups
            }
        }

        // 3. Remove the server from the pending queue and run the callback once it is empty
        val guidList = viewModel.pendingGuids
        // Guids that are no longer pending, such as repeated results, never trigger the callback.
        if (guidList.contains(guid)) {
            guidList.remove(guid)
            if (guidList.isEmpty()) {
                viewModel.pingCompleteCallback.invoke()
                // Reset so the callback runs only once per batch.
                viewModel.pingCompleteCallback = {}
            }
        }
}
