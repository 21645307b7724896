package com.cyvizo.viewmodel

import android.text.TextUtils

class SelectServerAction(
    private val viewModel: MainViewModel,
    private val serverGuid: String
) {
    suspend fun run() {
        val vm = viewModel
        val subscriptionId = vm.settingsStore()?.decodeString("SELECTED_SERVER")
        // Choosing the already selected server returns early, with no store write and no list
        // update.
        if (serverGuid == subscriptionId) return

        vm.settingsStore()?.encode("SELECTED_SERVER", serverGuid)

        // The previous selection, if any and found, is unflagged before the new server is marked.
        if (!TextUtils.isEmpty(subscriptionId) && subscriptionId != null) {
            val findServerPosition = vm.findServerPosition(subscriptionId)

            if (findServerPosition.first > -1 && findServerPosition.second > -1) {
                vm.configGroups[findServerPosition.first]
                    .configs[findServerPosition.second]
                    .isSelected =
                    false
            }
        }

        val position = vm.findServerPosition(serverGuid)
        vm.configGroups[position.first].configs[position.second].isSelected = true
        vm.configGroupsLiveData.postValue(vm.configGroups)
    }
}
