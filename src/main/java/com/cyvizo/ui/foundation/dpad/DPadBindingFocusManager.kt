/*
 * Ties a D-pad focus manager to a view binding and exposes the binding root's context.
 */
package com.cyvizo.ui.foundation.dpad

import android.content.Context
import androidx.viewbinding.ViewBinding

interface DPadBindingFocusManager<B: ViewBinding>: DPadFocusManager {
    val binding: B
}

val DPadBindingFocusManager<*>.bindingContext: Context
    inline get() = binding.root.context
