package com.cyvizo.interfaces

import kotlinx.coroutines.flow.StateFlow

/**
 * A view model whose screen state is one immutable value of type S, observed through [stateFlow].
 */
interface StateHolder<S> {
    val stateFlow: StateFlow<S>
}
