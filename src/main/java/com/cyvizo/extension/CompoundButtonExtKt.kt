/*
 * The view reads as interactive only when enabled and clickable; setting writes both.
 */
package com.cyvizo.extension

import android.widget.CompoundButton

var CompoundButton.isInteractive: Boolean
    get() = isEnabled && isClickable
    set(value) {
        isEnabled = value
        isClickable = value
    }
