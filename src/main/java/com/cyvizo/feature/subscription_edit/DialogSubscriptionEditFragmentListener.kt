package com.cyvizo.feature.subscription_edit

interface DialogSubscriptionEditFragmentListener {
    fun onSubscriptionEdited(subId: String, needUpdate: Boolean)

    /**
     * Suspending, so call it from a coroutine; the name and either flag may be null.
     */
    suspend fun saveSubscription(
        text: String?,
        name: String?,
        force: Boolean?,
        updateAll: Boolean?,
    ): Result<Unit>
}
