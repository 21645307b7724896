/*
 * Sends a restricted-status request and parses its JSON body into a SubscriptionRestrictedStatus
 * paired with the HTTP code. Other failures, such as a missing response or body, become a failed
 * Result.
 */
package com.cyvizo.util

import com.cyvizo.dto.SubscriptionRestrictedStatus

internal suspend fun ApiManager.requestRestrictedStatus(
    url: String,
    token: String
): Result<Pair<Int, SubscriptionRestrictedStatus>> = runCatchingCancellable {
    val (hwid, versionOs, deviceModel) = Utils.getDeviceInfo(context)
    val request = ApiRequest(this, url, hwid.value, versionOs.value, deviceModel.value, token)
    val response = request.sendWithFallback()

    val body = response?.body
    // The response is null when both the proxied and the direct attempt failed.
    if (response == null || body == null) throw Exception("response.body Empty")
    val jsonString = body.string()
    Utils.isDevMode()

    Pair(
        response.code,
        requireNotNull(ApiManager.gson.fromJson(jsonString, SubscriptionRestrictedStatus::class.java))
    )
}
