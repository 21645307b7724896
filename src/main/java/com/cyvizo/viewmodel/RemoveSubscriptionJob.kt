package com.cyvizo.viewmodel

import com.cyvizo.service.SubscriptionUpdater
import com.cyvizo.util.MmkvManager

/**
 * Saves the provider id, stores the subscription for auto-update again if it has a positive
 * interval, then removes its servers, storage, page and group.
 */
class RemoveSubscriptionJob(
    private val subscriptionId: String,
    private val viewModel: MainViewModel
) {
    suspend fun run() {
        val vm = viewModel
        val subscription = MmkvManager.getSubscription(subscriptionId)
        if (subscription != null) {
            // The provider id is saved first, while the subscription record still exists; it is
            // deleted further down.
            subscription.providerId()?.let { providerId ->
                vm.lastProviderIdInteractor.saveProviderId(providerId)
            }
        }

        val index = vm.configGroups.indexOfFirst { it.subId == subscriptionId }
        val configGroup = vm.configGroups[index]

        if ((configGroup.subscriptionItem?.headerParams()?.updateInterval()?.toInt() ?: 0) > 0) {
            SubscriptionUpdater.updateSubscription(subscriptionId)
        }

        // Iterates a snapshot of configGroups rather than the live list while servers are removed.
        vm.configGroups.toList().find { it.subId == subscriptionId }?.configs
            ?.map { it.guid }?.forEach { guid ->
                vm.removeServer(guid, recordDeletedKey = false)
            }
        MmkvManager.subStorage?.remove(subscriptionId)
        MmkvManager.deleteSubscription(subscriptionId)

        val pageIndex = vm.pages.indexOfFirst { it.first == subscriptionId }
        if (pageIndex != -1) {
            vm.pages.removeAt(pageIndex)
        }

        // Looked up again instead of reusing index, and skipped when no group matches.
        val groupIndex = vm.configGroups.indexOfFirst { it.subId == subscriptionId }
        if (groupIndex != -1) {
            vm.configGroups.removeAt(groupIndex)
        }

        vm.refreshConfigs()
        vm.configGroupsLiveData.postValue(vm.configGroups)
    }
}
