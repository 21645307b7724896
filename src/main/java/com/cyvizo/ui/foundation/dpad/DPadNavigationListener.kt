package com.cyvizo.ui.foundation.dpad

/**
 * One Boolean-returning handler per D-pad direction, plus one for select.
 */
interface DPadNavigationListener {
    fun onDpadUp(): Boolean
    fun onDpadDown(): Boolean
    fun onDpadLeft(): Boolean
    fun onDpadRight(): Boolean
    fun onDpadSelect(): Boolean
}
