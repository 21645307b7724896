/*
 * Keeps the subscription edit screen's state in the SavedStateHandle under the key "state" and
 * exposes it as a StateFlow, so every change is written back through that handle.
 */
package com.cyvizo.feature.subscription_edit

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import com.cyvizo.BR
import com.cyvizo.interfaces.StateHolder

class SubscriptionEditViewModel(
    private val savedStateHandle: SavedStateHandle,
) : androidx.lifecycle.ViewModel(), StateHolder<SubscriptionEditState> {
    val state = savedStateHandle.getStateFlow(
        "state",
        SubscriptionEditState(
            editSubId = null,
            isUpdate = false,
        ),
    )
    override val stateFlow get() = state

    fun updateUrl(url: String) {
        // The current object gets the new url and notifies its bindings first, and a copy that
        // carries it is then stored under "state".
        state.value.apply {
            this.url = url
            notifyPropertyChanged(BR.url)
            notifyPropertyChanged(BR.enableUpdateButton)
        }.copy().run {
            savedStateHandle["state"] = this
        }
    }

    fun updateState(reduce: SubscriptionEditState.() -> SubscriptionEditState) {
        // The reducer gets the current state as its receiver, and whatever it returns replaces the
        // saved value.
        savedStateHandle["state"] = state.value.reduce()
    }
}
