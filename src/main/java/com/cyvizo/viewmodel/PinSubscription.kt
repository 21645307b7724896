package com.cyvizo.viewmodel

suspend fun MainViewModel.pinSubscription(subId: String) {
    // Toggle: an absent pin or a different subId sets the pin, and the already-pinned subId clears
    // it.
    when {
        !storageUtil.preferences.contains("pinSubIdInStorage") ->
            storageUtil.putString("pinSubIdInStorage", subId)

        requireNotNull(storageUtil.getPreference("pinSubIdInStorage")) == subId ->
            if (storageUtil.preferences.contains("pinSubIdInStorage"))
                storageUtil.preferences.edit().remove("pinSubIdInStorage").apply()

        else ->
            storageUtil.putString("pinSubIdInStorage", subId)
    }
    configGroupsLiveData.postValue(configGroups)
}
