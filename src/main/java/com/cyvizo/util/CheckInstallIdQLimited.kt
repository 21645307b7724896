/*
 * Fetches the restricted status for an install ID once from the QLIMITED_LINK base URL, dropping
 * the HTTP status code.
 */
package com.cyvizo.util

import com.cyvizo.dto.SubscriptionRestrictedStatus

internal suspend fun ApiManager.checkInstallIdQLimited(
    installId: String,
    token: String
): Result<SubscriptionRestrictedStatus> {
    val url = "${ApiManager.ApiBaseUrl.QLIMITED_LINK.url}/install?id=$installId"
    return requestRestrictedStatus(url, token).map { it.second }
}
