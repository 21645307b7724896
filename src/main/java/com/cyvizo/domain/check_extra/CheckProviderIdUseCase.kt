package com.cyvizo.domain.check_extra

import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.util.MmkvManager

class CheckProviderIdUseCase {
    suspend operator fun invoke(
        providerId: String?,
        installId: String,
        subscriptionItem: SubscriptionItem,
    ) {
        val result = MmkvManager.apiManager.checkSubscriptionExtra(subscriptionItem)

        val providerInfo = result.status()

        subscriptionItem.updateProviderInfo(providerId, result.extra())

        // A failed or absent status clears the stored status to null.
        subscriptionItem.updateStatus(providerInfo?.getOrNull()?.statusCode()?.let { SubscriptionItem.statusFromCode(it) })

        // A failed check still saves the item but keeps the previous check time.
        if (providerInfo?.isSuccess == true) {
            subscriptionItem.updateLastCheckTime(System.currentTimeMillis())
        }
        MmkvManager.saveSubscription(subscriptionItem, installId)
    }

}
