/*
 * Checks a subscription's install and provider ids through two lazily created use cases and
 * reports whether its import is restricted. invoke runs the install-id check first and returns
 * Restricted straight away, so the provider check is skipped; otherwise it returns Success
 * whatever the provider check does. checkSubscriptionsWithUndefinedStatuses runs the install-id
 * sweep and then the provider-id sweep, handing both the status callbacks.
 */
package com.cyvizo.domain.check_extra

import com.cyvizo.dto.InstallId
import com.cyvizo.dto.ProviderId
import com.cyvizo.dto.SubscriptionExtraStatus
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.dto.SubscriptionRestrictedStatus
import com.cyvizo.util.ApiManager

class CheckExtraIdsInteractor {
    private val checkInstallIdUseCase by lazy { CheckInstallIdUseCase() }
    private val checkProviderIdUseCase by lazy { CheckProviderIdUseCase() }


    sealed interface ImportStatus {
        data object Success : ImportStatus
        data object Restricted : ImportStatus
    }

    suspend fun checkSubscriptionsWithUndefinedStatuses(
        baseUrls: ApiManager.ApiBaseUrl,
        changeSubRestrictedStatusAsync: (String, SubscriptionRestrictedStatus) -> Unit,
        changeSubExtraStatus: (String, SubscriptionExtraStatus) -> Unit,
    ) {
        // The install-id sweep finishes before the provider-id sweep starts, because the two
        // suspend calls run one after the other.
        checkInstallIdUseCase.checkSubscriptionsWithUnknownImportStatus(baseUrls, changeSubRestrictedStatusAsync)

        checkProviderIdUseCase.checkSubscriptionsWithUndefinedStatuses(changeSubRestrictedStatusAsync, changeSubExtraStatus)
    }

    suspend operator fun invoke(
        item: SubscriptionItem,
        subId: String,
        installId: String? = item.defaultInstallId(),
        providerId: String? = item.defaultProviderId(),
        url: ApiManager.ApiBaseUrl = ApiManager.ApiBaseUrl.QLIMITED_LINK,
    ): ImportStatus {
        // Stays null unless an installId is given and the item has no install id of its own yet,
        // so an item that already stores one skips this check.
        val checkInstallIdStatus = installId?.let { InstallId(it).takeIf { item.installIdOrNull() == null } }
            ?.let {
                checkInstallId(
                    subItem = item,
                    url = url,
                    subId = subId,
                    installId = it.value(),
                )
            }

        if (checkInstallIdStatus?.isRestricted() == true) {
            return ImportStatus.Restricted
        }

        // Runs only when the item reports a provider id; subId is passed on as installId.
        providerId?.let { ProviderId(it).takeIf { item.hasProviderId() } }
            ?.let {
                checkProviderIdUseCase(
                    providerId = it.value(),
                    installId = subId,
                    subscriptionItem = item
                )
            }

        return ImportStatus.Success
    }

    suspend fun checkInstallId(
        subItem: SubscriptionItem,
        url: ApiManager.ApiBaseUrl,
        subId: String,
        installId: String,
    ): ImportStatus {
        // The exhaustive when maps the use case's own status onto this class's Restricted or
        // Success.
        return when (checkInstallIdUseCase.checkInstallId(subItem, url, installId, subId)) {
            CheckInstallIdUseCase.ImportStatus.Restricted -> ImportStatus.Restricted
            CheckInstallIdUseCase.ImportStatus.Success -> ImportStatus.Success
        }
    }

    private fun ImportStatus.isRestricted(): Boolean {
        return this is ImportStatus.Restricted
    }
}
