package com.cyvizo.domain.check_extra

import com.cyvizo.dto.SubscriptionExtraStatus
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.dto.SubscriptionRestrictedStatus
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

    /**
     * Asks about the provider ids of the subscriptions whose extra status is outdated. A provider
     * reported restricted goes to [onRestricted], as a restricted install id would; every other
     * answer that arrived goes to [onExtra].
     */
    suspend fun checkSubscriptionsWithUndefinedStatuses(
        onRestricted: (String, SubscriptionRestrictedStatus) -> Unit,
        onExtra: (String, SubscriptionExtraStatus) -> Unit,
    ) = MmkvManager.apiManager.checkSubscriptionsWithOutdatedExtraStatus { subId, result ->
        result.onSuccess {
            if (it.isRestricted()) onRestricted(subId, SubscriptionRestrictedStatus(it.code)) else onExtra(subId, it)
        }
    }

}
