package com.cyvizo.service

import com.cyvizo.interfaces.StateHolder
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The core's state: when it started, null while it is stopped. XRayAntiFilterServiceManager
 * creates its one holder through [coreStateStoreFactory].
 */
class AppCoreStateHolder : StateHolder<Long?> {
    override val stateFlow = MutableStateFlow<Long?>(null)

    companion object {
        val coreStateStoreFactory: () -> AppCoreStateHolder = { AppCoreStateHolder() }
    }
}
