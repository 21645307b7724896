package com.cyvizo.viewmodel

import com.google.gson.Gson

suspend fun MainViewModel.hideAll() {
    val editor = storageUtil.editor
    editor.putBoolean("storageExpandStatus", false)
    editor.apply()

    configGroups.forEach { configCache ->
        configCache.isExpand = false
        configCache.subscriptionItem?.setExpanded(false)
        // Persists each subscription under its subId, so the collapsed state outlives this
        // in-memory list.
        subStorage().encode(
            configCache.subId,
            Gson().toJson(configCache.subscriptionItem)
        )
    }
    configGroupsLiveData.postValue(configGroups)
}
