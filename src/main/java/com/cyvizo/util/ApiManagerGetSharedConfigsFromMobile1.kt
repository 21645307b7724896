package com.cyvizo.util

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class ApiManagerGetSharedConfigsFromMobile1(
    private val apiManager: ApiManager,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {

    var result: kotlin.Any? = null
    var stateIndex: Int = 0

    override fun invokeSuspend(result: kotlin.Any?): kotlin.Any? {
        this.result = result
        this.stateIndex = this.stateIndex or kotlin.Int.Companion.MIN_VALUE
        val res = apiManager.getSharedConfigsFromMobile(null, this)
        // The suspension marker is passed back unwrapped. Only a finished value is wrapped in
        // Result.success.
        if (res === COROUTINE_SUSPENDED) {
            return res
        }
        return kotlin.Result.success(res)
    }
}
