package com.cyvizo.util

import com.cyvizo.dto.SubscriptionRestrictedStatus

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow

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
