package com.cyvizo.dto

import com.google.gson.annotations.SerializedName

/**
 * The API's answer about a subscription's install id: a status code of [SubscriptionItem.Status],
 * the domain the provider registered and the provider the install id belongs to, when known.
 */
data class SubscriptionRestrictedStatus(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("domain") val domain: String? = null,
    @SerializedName("provider_id") private val providerId: String? = null,
) {
    fun statusCode(): Int = code
    fun providerId(): String? = providerId
    fun isRestricted(): Boolean = SubscriptionItem.toStatus(code) == SubscriptionItem.Status.RESTRICTED
    fun importAllowed(): Boolean = !isRestricted()
}
