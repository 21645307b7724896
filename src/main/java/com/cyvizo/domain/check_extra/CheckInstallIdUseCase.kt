/*
 * Checks subscriptions with the API for import restrictions and stores what it learns.
 * checkInstallId asks about one subscription: when it is restricted, import is marked disallowed
 * and the item is saved. Otherwise the item gets the import id, provider info, status and import
 * flag from the answer, then is saved. Both paths save with the same install id. The batch check
 * passes only the answers that loaded successfully to the caller's action, through
 * unknownImportStatusCallback.
 */
package com.cyvizo.domain.check_extra

import com.cyvizo.HappApplication
import com.cyvizo.domain.UidGenerator
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.dto.SubscriptionRestrictedStatus
import com.cyvizo.util.ApiManager
import com.cyvizo.util.MmkvManager

class CheckInstallIdUseCase {

    /**
     * Restricted means only the import flag changed before saving, and the import id was left as
     * it was.
     */
    sealed interface ImportStatus {
        data object Success : ImportStatus
        data object Restricted : ImportStatus
    }

    /**
     * Asks about the install ids of the subscriptions whose status is unknown; [action] gets each
     * answer that arrived, with the subscription's id.
     */
    suspend fun checkSubscriptionsWithUnknownImportStatus(
        url: ApiManager.ApiBaseUrl,
        action: (String, SubscriptionRestrictedStatus) -> Any?,
    ) = HappApplication.instance.apiManager()
        .checkSubscriptionsWithUnknownImportStatus(url, unknownImportStatusCallback(action))

    suspend fun checkInstallId(
        subscriptionItem: SubscriptionItem,
        apiBaseUrl: ApiManager.ApiBaseUrl,
        importId: String,
        installId: String?,
    ): ImportStatus {
        val result = HappApplication.instance.apiManager().checkSubscriptionRestricted(apiBaseUrl, subscriptionItem)
        // A missing key is replaced by a freshly generated one
        val generatedOrExistingInstallId = installId ?: UidGenerator.generate()
        val providerId = result.providerId()
        val providerInfo = result.status()

        if (result.isRestricted()) {
            subscriptionItem.updateImportAllowed(false)
            MmkvManager.saveSubscription(subscriptionItem, generatedOrExistingInstallId)
            return ImportStatus.Restricted
        }
        subscriptionItem.updateImportId(importId)

        // A failed or absent status gives null here, so the status, the import flag and the first
        // provider argument are all set to null.
        val status = providerInfo?.getOrNull()

        subscriptionItem.updateProviderInfo(status?.providerId(), providerId)
        val itemStatus = status?.let { SubscriptionItem.statusFromCode(it.statusCode()) }
        subscriptionItem.updateStatus(itemStatus)
        subscriptionItem.updateImportAllowed(status?.importAllowed())

        MmkvManager.saveSubscription(subscriptionItem, generatedOrExistingInstallId)
        return ImportStatus.Success
    }
}
