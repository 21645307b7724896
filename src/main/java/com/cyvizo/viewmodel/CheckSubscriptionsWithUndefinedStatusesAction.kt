/*
 * Gives the view model's extra-ID interactor two callbacks that apply fetched statuses to
 * subscriptions whose status is still undefined. A restricted status is applied on the IO
 * dispatcher under the view model's mutex. It removes that subscription's servers from the
 * in-memory configs and from MMKV, clears a saved selection that pointed at one of them, and stops
 * the VPN service when the selected config belonged to the subscription. Both callbacks store the
 * updated subscription item as JSON under its subId and post configGroups to LiveData.
 */
package com.cyvizo.viewmodel

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.cyvizo.dto.SubscriptionExtraStatus
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.dto.SubscriptionRestrictedStatus
import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.util.ApiManager
import com.cyvizo.util.MmkvManager
import com.cyvizo.util.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock

internal class CheckSubscriptionsWithUndefinedStatusesAction(
    private val viewModel: MainViewModel,
    private val url: ApiManager.ApiBaseUrl,
) {

    suspend operator fun invoke() {
        viewModel.checkExtraIdsInteractor.checkSubscriptionsWithUndefinedStatuses(
            baseUrls = url,
            changeSubRestrictedStatusAsync = this::changeSubRestrictedStatus,
            changeSubExtraStatus = this::changeSubExtraStatus
        )
    }

    /**
     * Returns at once, because the work runs in a coroutine launched on viewModelScope.
     */
    private fun changeSubRestrictedStatus(
        subId: String,
        newStatus: SubscriptionRestrictedStatus
    ) {
        viewModel.viewModelScope.launchWithDefaultHandler(Dispatchers.IO) {
            // Reloads rebuild configGroups under the mutex, so the group is looked up under it too.
            viewModel.mutex.withLock {
                // If no group has this subId, the list is still posted and reloaded, but nothing
                // is removed or stored.
                val currentSubGroup = viewModel.configGroups.firstOrNull { it.subId == subId } ?: run {
                    viewModel.configGroupsLiveData.postValue(viewModel.configGroups)
                    viewModel.reloadServerList()
                    return@launchWithDefaultHandler
                }
                if (newStatus.isRestricted()) {
                    val selectedConfig = viewModel.findSelectedConfig()
                    val selectedServerId = viewModel.mmkv?.decodeString("SELECTED_SERVER")
                    val currentSubGroup = viewModel.configGroups.firstOrNull { it.subId == subId }
                    currentSubGroup?.configs?.let { configs ->
                        configs.forEach {
                            // Each removed server that was the saved selection is dropped from it,
                            // so the stored key never names a deleted server.
                            if (selectedServerId == it.guid) {
                                viewModel.mmkv?.remove("SELECTED_SERVER")
                            }
                            viewModel.configs.remove(it.guid)
                            MmkvManager.removeServer(it.guid)
                        }

                        if (viewModel.configs.isEmpty()) {
                            viewModel.pendingGuids.remove("")
                        }
                    }

                    // selectedConfig was read before the servers were removed, so it still
                    // reflects the selection as it was.
                    if (selectedConfig?.subId == subId) {
                        Utils.stopVpnService(viewModel.getAppContext())
                    }
                }

                // Runs for restricted and unrestricted statuses alike; the domain hash is null
                // when hashing fails.
                currentSubGroup.subscriptionItem?.apply {
                    setDomainInfo(
                        newStatus.domain,
                        ApiManager.hashDomain(this).getOrNull()?.hash,
                    )

                    setStatus(SubscriptionItem.toStatus(newStatus.code))
                    setRestricted(newStatus.isRestricted())
                    viewModel.mmkvStore.encode(subId, Gson().toJson(this))
                }

                viewModel.configGroupsLiveData.postValue(viewModel.configGroups)
                viewModel.reloadServerList()
            }
        }
    }

    /**
     * Unlike changeSubRestrictedStatus, this runs synchronously on the caller's thread without
     * taking the mutex, and it also records the check time. postValue lets it run off the main
     * thread.
     */
    private fun changeSubExtraStatus(subId: String, newStatus: SubscriptionExtraStatus) {
        val configGroups = viewModel.configGroups
        configGroups.firstOrNull { it.subId == subId }?.subscriptionItem?.apply {
            setStatus(SubscriptionItem.toStatus(newStatus.code))
            setLastCheck(System.currentTimeMillis())
            viewModel.mmkvStore.encode(subId, Gson().toJson(this))
        }
        viewModel.configGroupsLiveData.postValue(configGroups)
    }
}
