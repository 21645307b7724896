package com.cyvizo.util

import kotlin.coroutines.jvm.internal.ContinuationImpl

private class ApiManagerCheckSubscriptionIsExtra1(
    private val apiManager: ApiManager,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    var subscriptionKey: String? = null

    var result: kotlin.Any? = null
    var stateIndex: Int = 0

    override fun invokeSuspend(result: kotlin.Any?): kotlin.Any? {
        this.result = result
        // Sets the top bit and keeps the low state bits, so state 2 becomes 0x80000002.
        this.stateIndex = this.stateIndex or kotlin.Int.Companion.MIN_VALUE
        return apiManager.checkSubscriptionIsExtra(null, this)
    }
}
