package com.cyvizo.ui.foundation.dpad

import android.content.Context

/**
 * A pair of focus hooks: restoreFocus to take focus back, releaseFocus to give it up.
 */
interface DPadFocusManager {
    fun restoreFocus()
    fun releaseFocus()
}

/** The context of the manager's binding; the same as its bindingContext. */
fun DPadBindingFocusManager<*>.getBindingContext(): Context = bindingContext
