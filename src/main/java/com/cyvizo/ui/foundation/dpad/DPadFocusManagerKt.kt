package com.cyvizo.ui.foundation.dpad

import android.content.Context

/** The context of the manager's binding; the same as its bindingContext. */
fun DPadBindingFocusManager<*>.getBindingContext(): Context = bindingContext
