package com.cyvizo.util

import com.cyvizo.dto.HashedDomain
import com.cyvizo.dto.InstallId
import com.cyvizo.dto.SubscriptionRestrictedStatus

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.transformWhile

/** The first answer of the polling below, or the last attempt's failure when none came. */
internal suspend fun ApiManager.checkInstallIdCheckHapp(
    installId: InstallId,
    hashedDomain: HashedDomain,
): Result<SubscriptionRestrictedStatus> =
    checkInstallIdCheckHappFlow(installId.value(), hashedDomain.hash)
        .transformWhile { emit(it); !it.checkInstallIdCheckHappResult }
        .last()

// Polls up to 30 times, 15 seconds apart.
private fun ApiManager.checkInstallIdCheckHappFlow(
    installId: String,
    token: String
) = flow<Result<SubscriptionRestrictedStatus>> {
    // Failures are emitted rather than ending the flow; a delay follows even the last attempt.
    repeat(30) {
        val url = "${ApiManager.ApiBaseUrl.CHECK_HAPP.url}/install?id=$installId"
        emit(requestRestrictedStatus(url, token).map { it.second })
        delay(15000)
    }
}
