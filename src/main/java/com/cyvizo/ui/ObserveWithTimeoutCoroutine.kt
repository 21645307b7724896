/*
 * Suspends until a LiveData emits a new anti-filter state, then writes it into the shared
 * reference. The observer resumes the coroutine and then removes itself, and the cancellation
 * handler also removes it.
 */
package com.cyvizo.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cyvizo.viewmodel.MainViewModel.AntiFilterState
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine

private suspend fun observeWithTimeoutCoroutine(
        data: Ref.ObjectRef<AntiFilterState>,
        result: MutableLiveData<AntiFilterState>
) {
    val state: AntiFilterState
    val any = suspendCancellableCoroutine<AntiFilterState> {
        val observerRef = Ref.ObjectRef<Observer<AntiFilterState>>()
        // observeForever delivers the current value at once, so keeping it lets that first
        // callback be skipped.
        val initialValue = result.value
        // Resume only once the value differs from the one present at subscription time
        val finalObserver = Observer<AntiFilterState> { state ->
            if (initialValue == state) return@Observer
            // After cancellation the callback does nothing, and the cancellation handler removes
            // the observer instead.
            if (!it.isCancelled) {
                it.resume(state)
                observerRef.element?.let { obs -> result.removeObserver(obs) }
            }
        }

        observerRef.element = finalObserver
        result.observeForever(finalObserver)

        it.invokeOnCancellation {
            result.removeObserver(observerRef.element)
        }
    }
    state = any
    data.element = state
    return
}
