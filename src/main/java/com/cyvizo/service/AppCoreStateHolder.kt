package com.cyvizo.service

import com.cyvizo.interfaces.StateHolder

/**
 * The core's state: when it started, null while it is stopped. XRayAntiFilterServiceManager
 * creates its one holder through [coreStateStoreFactory].
 */
class AppCoreStateHolder : StateHolder<Long?> {
    @Volatile
    var startTime: Long? = null

    companion object {
        val coreStateStoreFactory: () -> AppCoreStateHolder = { AppCoreStateHolder() }
    }
}
