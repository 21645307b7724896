package com.cyvizo.ui.foundation.dpad

import android.content.Context

/**
 * Reads binding.root.context on every access, so binding must already be available.
 */
val DPadBindingFocusManager<*>.bindingContext: Context
    inline get() = binding.root.context
