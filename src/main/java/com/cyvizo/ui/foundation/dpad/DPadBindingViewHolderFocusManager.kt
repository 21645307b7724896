/*
 * Marker subtype of the binding focus manager that declares no members of its own.
 */
package com.cyvizo.ui.foundation.dpad

import androidx.viewbinding.ViewBinding

interface DPadBindingViewHolderFocusManager<B: ViewBinding>: DPadBindingFocusManager<B>
