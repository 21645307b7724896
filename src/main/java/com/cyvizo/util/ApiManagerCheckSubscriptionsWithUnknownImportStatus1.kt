package com.cyvizo.util

import com.cyvizo.dto.SubscriptionItem
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class ApiManagerCheckSubscriptionsWithUnknownImportStatus1(
    private val apiManager: ApiManager,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    /**
     * Saved across suspensions, so the loop resumes with the same base URL, iterator position and
     * item after each call.
     */
    var apiBaseUrl: ApiManager.ApiBaseUrl? = null
    var callback: Function4<*, *, *, *, *>? = null
    var itemIterator: Iterator<*>? = null
    var subscriptionItem: SubscriptionItem? = null
    var subscriptionUrl: String? = null
    var fallbackCallback: Function4<*, *, *, *, *>? = null

    var result: kotlin.Any? = null
    var stateIndex: Int = 0

    override fun invokeSuspend(result: kotlin.Any?): kotlin.Any? {
        this.result = result
        // Sets the top bit and preserves the low state bits: 0 becomes 0x80000000.
        this.stateIndex = this.stateIndex or kotlin.Int.Companion.MIN_VALUE
        return apiManager.checkSubscriptionsWithUnknownImportStatus(null, null, this)
    }
}
