package com.cyvizo.util

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class ApiManagerShareConfigsWithTV1(
    private val apiManager: ApiManager,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {

    var result: kotlin.Any? = null
    var stateIndex: Int = 0

    override fun invokeSuspend(result: kotlin.Any?): kotlin.Any? {
        this.result = result
        this.stateIndex = this.stateIndex or kotlin.Int.Companion.MIN_VALUE
        // A suspension marker goes back as is. Any completed value is wrapped in Result.success.
        val res = apiManager.shareConfigsWithTV(null, null, this)
        if (res === COROUTINE_SUSPENDED) {
            return res
        }
        return kotlin.Result.success(res)
    }
}
