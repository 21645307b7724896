package com.cyvizo.ui.foundation.dpad

/**
 * A pair of focus hooks: restoreFocus to take focus back, releaseFocus to give it up.
 */
interface DPadFocusManager {
    fun restoreFocus()
    fun releaseFocus()
}
