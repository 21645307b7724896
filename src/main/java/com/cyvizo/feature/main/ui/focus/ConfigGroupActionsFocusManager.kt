/*
 * Wires D-pad navigation for the six action buttons of a config-group actions dialog binding.
 * restoreFocus gives each button a listener. Right moves along a fixed chain: UpdateSub, Ping,
 * Edit, Extra, Pin, Last. Up moves back to the nearest visible earlier button. Left and Select
 * keep focus where it is. Down from any button hands control to the subclass through
 * onNavigateDown. releaseFocus sets whether all six buttons can take focus in touch mode, based on
 * whether the binding's context is a television.
 */
package com.cyvizo.feature.main.ui.focus

import android.view.View
import com.cyvizo.databinding.FragmentDialogConfigGroupActionsBinding
import com.cyvizo.extension.isTelevision
import com.cyvizo.ui.foundation.dpad.DPadBindingFocusManager
import com.cyvizo.ui.foundation.dpad.DPadNavigationListener
import com.cyvizo.ui.foundation.dpad.bindingContext
import com.cyvizo.ui.foundation.dpad.setDpadNavigationListener

/**
 * Subclasses only supply onNavigateDown; the focus wiring and touch-mode setup are shared.
 */
abstract class ConfigGroupActionsFocusManager(
    override val binding: FragmentDialogConfigGroupActionsBinding
) : DPadBindingFocusManager<FragmentDialogConfigGroupActionsBinding> {

    // Called when the user navigates down out of the action buttons.
    abstract fun onNavigateDown()

    /**
     * Each handler returns the Boolean from requestFocus, while every Down handler returns true,
     * so the key counts as handled whatever onNavigateDown does.
     */
    override fun restoreFocus() = binding.run {
        actUpdateSub.setDpadNavigationListener(object : DPadNavigationListener {
            override fun onDpadUp(): Boolean = actUpdateSub.requestFocus()
            override fun onDpadDown(): Boolean {
                onNavigateDown()
                return true
            }
            // Left targets the button itself, so it never moves focus backwards along the chain.
            override fun onDpadLeft(): Boolean = actUpdateSub.requestFocus()
            override fun onDpadRight(): Boolean = actPing.requestFocus()
            override fun onDpadSelect(): Boolean = actUpdateSub.requestFocus()
        })
        actPing.setDpadNavigationListener(object : DPadNavigationListener {
            // If actUpdateSub is hidden, Up stays on actPing rather than landing on an invisible
            // view.
            override fun onDpadUp(): Boolean =
                if (actUpdateSub.visibility == View.VISIBLE) actUpdateSub.requestFocus() else actPing.requestFocus()
            override fun onDpadDown(): Boolean {
                onNavigateDown()
                return true
            }
            override fun onDpadLeft(): Boolean = actPing.requestFocus()
            // Skips a hidden actEdit; for example, with actEdit gone, Right from actPing goes
            // straight to actExtra.
            override fun onDpadRight(): Boolean =
                if (actEdit.visibility == View.VISIBLE) actEdit.requestFocus() else actExtra.requestFocus()
            override fun onDpadSelect(): Boolean = actPing.requestFocus()
        })
        actEdit.setDpadNavigationListener(object : DPadNavigationListener {
            // Candidates are tried nearest first, falling back to actEdit itself when neither
            // earlier button is visible.
            override fun onDpadUp(): Boolean =
                if (actPing.visibility == View.VISIBLE) {
                    actPing.requestFocus()
                } else if (actUpdateSub.visibility == View.VISIBLE) {
                    actUpdateSub.requestFocus()
                } else {
                    actEdit.requestFocus()
                }
            override fun onDpadDown(): Boolean {
                onNavigateDown()
                return true
            }
            override fun onDpadLeft(): Boolean = actEdit.requestFocus()
            override fun onDpadRight(): Boolean = actExtra.requestFocus()
            override fun onDpadSelect(): Boolean = actEdit.requestFocus()
        })
        actExtra.setDpadNavigationListener(object : DPadNavigationListener {
            // Same nearest-first search over three candidates; with actEdit and actPing hidden but
            // actUpdateSub visible, Up lands on actUpdateSub.
            override fun onDpadUp(): Boolean =
                if (actEdit.visibility == View.VISIBLE) {
                    actEdit.requestFocus()
                } else if (actPing.visibility == View.VISIBLE) {
                    actPing.requestFocus()
                } else if (actUpdateSub.visibility == View.VISIBLE) {
                    actUpdateSub.requestFocus()
                } else {
                    actExtra.requestFocus()
                }
            override fun onDpadDown(): Boolean {
                onNavigateDown()
                return true
            }
            override fun onDpadLeft(): Boolean = actExtra.requestFocus()
            // Skips a hidden actPin and jumps to actLast, the end of the chain.
            override fun onDpadRight(): Boolean =
                if (actPin.visibility == View.VISIBLE) actPin.requestFocus() else actLast.requestFocus()
            override fun onDpadSelect(): Boolean = actExtra.requestFocus()
        })
        actPin.setDpadNavigationListener(object : DPadNavigationListener {
            // Goes to actExtra without a visibility check.
            override fun onDpadUp(): Boolean = actExtra.requestFocus()
            override fun onDpadDown(): Boolean {
                onNavigateDown()
                return true
            }
            override fun onDpadLeft(): Boolean = actExtra.requestFocus()
            override fun onDpadRight(): Boolean = actLast.requestFocus()
            override fun onDpadSelect(): Boolean = actPin.requestFocus()
        })
        actLast.setDpadNavigationListener(object : DPadNavigationListener {
            // Up from actLast also goes to actExtra, even when actPin is visible between them.
            override fun onDpadUp(): Boolean = actExtra.requestFocus()
            override fun onDpadDown(): Boolean {
                onNavigateDown()
                return true
            }
            override fun onDpadLeft(): Boolean = actLast.requestFocus()
            // actLast ends the chain, so Right keeps focus on it.
            override fun onDpadRight(): Boolean = actLast.requestFocus()
            override fun onDpadSelect(): Boolean = actLast.requestFocus()
        })
    }

    override fun releaseFocus() = binding.run {
        // On a television, the buttons stay focusable in touch mode so the D-pad can still reach
        // them. On other devices, they are not focusable in touch mode.
        val isFocusable = bindingContext.isTelevision()
        actUpdateSub.isFocusableInTouchMode = isFocusable
        actPing.isFocusableInTouchMode = isFocusable
        actEdit.isFocusableInTouchMode = isFocusable
        actExtra.isFocusableInTouchMode = isFocusable
        actPin.isFocusableInTouchMode = isFocusable
        actLast.isFocusableInTouchMode = isFocusable
    }

}
