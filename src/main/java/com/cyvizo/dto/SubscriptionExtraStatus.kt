package com.cyvizo.dto

import com.google.gson.annotations.SerializedName

/** The API's answer about a provider id: a status code of [SubscriptionItem.Status]. */
data class SubscriptionExtraStatus(
    @SerializedName("code") val code: Int = 0,
) {
    fun statusCode(): Int = code
    fun isRestricted(): Boolean = SubscriptionItem.toStatus(code) == SubscriptionItem.Status.RESTRICTED
}
