package com.cyvizo.ui.foundation.dpad

import androidx.viewbinding.ViewBinding

/**
 * Focus manager that also exposes its view binding, so helpers can reach the root view.
 */
interface DPadBindingFocusManager<B: ViewBinding>: DPadFocusManager {
    val binding: B
}
