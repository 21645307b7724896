/*
 * Declares D-pad callbacks for up, down, left, right and select, and wires them to a view by
 * setting a DPadKeyListener as its key listener.
 */
package com.cyvizo.ui.foundation.dpad

import android.view.View
import unnamed.DPadKeyListener

interface DPadNavigationListener {
    fun onDpadUp(): Boolean
    fun onDpadDown(): Boolean
    fun onDpadLeft(): Boolean
    fun onDpadRight(): Boolean
    fun onDpadSelect(): Boolean
}

/**
 * Replaces any key listener set on the view earlier.
 */
fun View.setDpadNavigationListener(listener: DPadNavigationListener) {
    setOnKeyListener(DPadKeyListener(1, listener))
}

/** The same for [view], for callers that pass the view. */
@JvmName("setDpadNavigationListenerOf")
fun setDpadNavigationListener(view: View, listener: DPadNavigationListener) = view.setDpadNavigationListener(listener)
