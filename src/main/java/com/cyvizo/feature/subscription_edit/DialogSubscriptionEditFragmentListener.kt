package com.cyvizo.feature.subscription_edit

interface DialogSubscriptionEditFragmentListener {
    fun setSyncEnabled(subId: String, enabled: Boolean)

    /**
     * Suspending, so call it from a coroutine; either flag may be null.
     */
    suspend fun saveSubscription(
        subId: String,
        url: String,
        hwidEnabled: Boolean?,
        syncEnabled: Boolean?,
    )
}
