package com.cyvizo.viewmodel

import com.cyvizo.HappApplication
import com.cyvizo.util.MmkvManager

import kotlinx.coroutines.sync.withLock

suspend fun MainViewModel.reloadServerList() {
    // Holding the mutex means other holders never see the lists half cleared or half refilled.
    mutex.withLock {
        configs.clear()
        configs.addAll(MmkvManager.loadConfigs())

        // Sync local cache list with MMKV source of truth
        subscription.clear()
        subscription.addAll(MmkvManager.loadSubscriptions().toMutableList())

        rebuildConfigGroups()

        configGroupsLiveData.postValue(configGroups)

        // The selected config is refreshed only while the service is running.
        if (HappApplication.isRunning) {
            refreshSelectedConfig()
        }
    }
}
