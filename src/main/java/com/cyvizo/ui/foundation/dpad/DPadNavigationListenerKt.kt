package com.cyvizo.ui.foundation.dpad

import android.view.View

import unnamed.DPadKeyListener

/**
 * A View holds one key listener, so this replaces any listener set earlier.
 */
fun View.setDpadNavigationListener(listener: DPadNavigationListener) {
    setOnKeyListener(DPadKeyListener(1, listener))
}

/** The same for [view], for callers that pass the view. */
@JvmName("setDpadNavigationListenerOf")
fun setDpadNavigationListener(view: View, listener: DPadNavigationListener) = view.setDpadNavigationListener(listener)
