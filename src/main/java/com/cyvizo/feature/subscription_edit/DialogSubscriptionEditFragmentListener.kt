package com.cyvizo.feature.subscription_edit

interface DialogSubscriptionEditFragmentListener {
    /** The dialog saved [subId]; [needUpdate] asks to download it again. */
    fun onSubscriptionEdited(subId: String, needUpdate: Boolean)

    /**
     * Suspending, so call it from a coroutine; a new subscription is imported from [text] and
     * either flag may be null.
     */
    suspend fun saveSubscription(
        text: String?,
        name: String?,
        force: Boolean?,
        updateAll: Boolean?,
    ): Result<Unit>
}
