package com.cyvizo.util

import kotlin.coroutines.jvm.internal.ContinuationImpl

private class ApiManagerCheckSubscriptionIsAllowed1(
    private val apiManager: ApiManager,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    /**
     * Arguments kept here so they survive across suspension.
     */
    var subscriptionLink: String? = null
    var subscriptionId: String? = null

    var result: kotlin.Any? = null
    var stateIndex: Int = 0

    override fun invokeSuspend(result: kotlin.Any?): kotlin.Any? {
        this.result = result
        // Sets the top bit while keeping the state in the low bits: 1 becomes 0x80000001.
        this.stateIndex = this.stateIndex or kotlin.Int.Companion.MIN_VALUE
        return apiManager.checkSubscriptionIsAllowed(null, null, this)
    }
}
