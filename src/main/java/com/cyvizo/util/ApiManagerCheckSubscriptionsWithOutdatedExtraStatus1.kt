package com.cyvizo.util

import com.cyvizo.dto.SubscriptionItem
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class ApiManagerCheckSubscriptionsWithOutdatedExtraStatus1(
    private val apiManager: ApiManager,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    /**
     * Loop state saved across suspensions. The iterator and current item resume where the previous
     * network call left off.
     */
    var callback: Function3<*, *, *, *>? = null
    var itemIterator: Iterator<*>? = null
    var subscriptionItem: SubscriptionItem? = null
    var subscriptionUrl: String? = null
    var fallbackCallback: Function3<*, *, *, *>? = null

    var result: kotlin.Any? = null
    var stateIndex: Int = 0

    override fun invokeSuspend(result: kotlin.Any?): kotlin.Any? {
        this.result = result
        // The top bit is set and the low state bits are unchanged, e.g. 3 becomes 0x80000003.
        this.stateIndex = this.stateIndex or kotlin.Int.Companion.MIN_VALUE
        return apiManager.checkSubscriptionsWithOutdatedExtraStatus(null, this)
    }
}
