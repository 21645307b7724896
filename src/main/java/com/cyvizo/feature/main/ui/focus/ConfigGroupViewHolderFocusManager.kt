/*
 * Wires D-pad key handling for the controls of a config group row, and sets whether those controls
 * can take focus in touch mode based on device type. restoreFocus attaches one listener to each
 * control. On every control, Up and Right hand focus to the abstract focusPrevious and focusNext
 * that subclasses supply, and Down does nothing. Left walks forward along a fixed chain of visible
 * controls, and Select walks back along it. releaseFocus and requestGroupFocus only change focus
 * properties or request focus on the expand/collapse control.
 */
package com.cyvizo.feature.main.ui.focus

import androidx.core.view.isVisible
import com.cyvizo.databinding.ItemRecyclerConfigGroupBinding
import com.cyvizo.extension.isTelevision
import com.cyvizo.ui.foundation.dpad.DPadBindingViewHolderFocusManager
import com.cyvizo.ui.foundation.dpad.DPadNavigationListener
import com.cyvizo.ui.foundation.dpad.getBindingContext
import com.cyvizo.ui.foundation.dpad.setDpadNavigationListener

/**
 * Subclasses supply only focusPrevious and focusNext; every other focus move stays inside this
 * binding.
 */
abstract class ConfigGroupViewHolderFocusManager(
    override val binding: ItemRecyclerConfigGroupBinding,
) : DPadBindingViewHolderFocusManager<ItemRecyclerConfigGroupBinding> {

    // Moves focus out of this item towards the previous one; implemented by the adapter's view holder.
    abstract fun focusPrevious(): Boolean

    // Moves focus out of this item towards the next one; implemented by the adapter's view holder.
    abstract fun focusNext(): Boolean

    /**
     * The Left order is expand/collapse, refresh, ping, more, checkbox, skipping hidden controls.
     * When nothing further along is visible, the control requests focus for itself, so Left never
     * leaves the row. Each handler returns the Boolean from requestFocus or from the abstract
     * move.
     */
    override fun restoreFocus() {
        setDpadNavigationListener(binding.configGroupExpandCollapse, object : DPadNavigationListener {
            override fun onDpadUp() = focusPrevious()
            // Down returns false on every control of the row without requesting focus.
            override fun onDpadDown() = false
            // Example: with refresh and ping hidden and more visible, Left from here lands on
            // more, and a second Left on more stays there.
            override fun onDpadLeft() = when {
                binding.configGroupRefresh.isVisible -> binding.configGroupRefresh.requestFocus()
                binding.configGroupPing.isVisible -> binding.configGroupPing.requestFocus()
                binding.configGroupMore.isVisible -> binding.configGroupMore.requestFocus()
                binding.configGroupCheckbox.isVisible -> binding.configGroupCheckbox.requestFocus()
                else -> binding.configGroupExpandCollapse.requestFocus()
            }
            override fun onDpadRight() = focusNext()
            // Select here is the start of the backward chain, so it simply keeps focus on this
            // control.
            override fun onDpadSelect() = binding.configGroupExpandCollapse.requestFocus()
        })
        setDpadNavigationListener(binding.configGroupRefresh, object : DPadNavigationListener {
            override fun onDpadUp() = focusPrevious()
            override fun onDpadDown() = false
            override fun onDpadLeft() = when {
                binding.configGroupPing.isVisible -> binding.configGroupPing.requestFocus()
                binding.configGroupMore.isVisible -> binding.configGroupMore.requestFocus()
                binding.configGroupCheckbox.isVisible -> binding.configGroupCheckbox.requestFocus()
                else -> binding.configGroupRefresh.requestFocus()
            }
            override fun onDpadRight() = focusNext()
            // Select jumps straight back to expand/collapse, while ping and more first try the
            // controls between. If expand/collapse is hidden, focus stays on refresh.
            override fun onDpadSelect() =
                if (binding.configGroupExpandCollapse.isVisible) binding.configGroupExpandCollapse.requestFocus() else binding.configGroupRefresh.requestFocus()
        })
        setDpadNavigationListener(binding.configGroupPing, object : DPadNavigationListener {
            override fun onDpadUp() = focusPrevious()
            override fun onDpadDown() = false
            override fun onDpadLeft() = when {
                binding.configGroupMore.isVisible -> binding.configGroupMore.requestFocus()
                binding.configGroupCheckbox.isVisible -> binding.configGroupCheckbox.requestFocus()
                else -> binding.configGroupPing.requestFocus()
            }
            override fun onDpadRight() = focusNext()
            // Select steps back to the nearest visible control, first refresh and then
            // expand/collapse; otherwise it remains on ping.
            override fun onDpadSelect() = when {
                binding.configGroupRefresh.isVisible -> binding.configGroupRefresh.requestFocus()
                binding.configGroupExpandCollapse.isVisible -> binding.configGroupExpandCollapse.requestFocus()
                else -> binding.configGroupPing.requestFocus()
            }
        })
        setDpadNavigationListener(binding.configGroupMore, object : DPadNavigationListener {
            override fun onDpadUp() = focusPrevious()
            override fun onDpadDown() = false
            // Left on more requests focus for itself, so the checkbox is never reached from more
            // even when the checkbox is visible.
            override fun onDpadLeft() = binding.configGroupMore.requestFocus()
            override fun onDpadRight() = focusNext()
            // Select goes back to the nearest visible of ping, refresh and expand/collapse; the
            // checkbox uses the same order.
            override fun onDpadSelect() = when {
                binding.configGroupPing.isVisible -> binding.configGroupPing.requestFocus()
                binding.configGroupRefresh.isVisible -> binding.configGroupRefresh.requestFocus()
                binding.configGroupExpandCollapse.isVisible -> binding.configGroupExpandCollapse.requestFocus()
                else -> binding.configGroupMore.requestFocus()
            }
        })
        setDpadNavigationListener(binding.configGroupCheckbox, object : DPadNavigationListener {
            override fun onDpadUp() = focusPrevious()
            override fun onDpadDown() = false
            // The checkbox is the end of the Left chain, so Left keeps focus here.
            override fun onDpadLeft() = binding.configGroupCheckbox.requestFocus()
            override fun onDpadRight() = focusNext()
            override fun onDpadSelect() = when {
                binding.configGroupPing.isVisible -> binding.configGroupPing.requestFocus()
                binding.configGroupRefresh.isVisible -> binding.configGroupRefresh.requestFocus()
                binding.configGroupExpandCollapse.isVisible -> binding.configGroupExpandCollapse.requestFocus()
                else -> binding.configGroupCheckbox.requestFocus()
            }
        })
    }

    override fun releaseFocus() {
        // All five controls follow isTelevision on the binding's context: true makes them
        // focusable in touch mode, false makes them not focusable in touch mode.
        val focusable = getBindingContext().isTelevision()
        binding.configGroupExpandCollapse.isFocusableInTouchMode = focusable
        binding.configGroupRefresh.isFocusableInTouchMode = focusable
        binding.configGroupPing.isFocusableInTouchMode = focusable
        binding.configGroupMore.isFocusableInTouchMode = focusable
        binding.configGroupCheckbox.isFocusableInTouchMode = focusable
    }

    fun requestGroupFocus(): Boolean {
        // Focus enters the row at expand/collapse whether or not it is visible, and the
        // requestFocus result is passed back. Android's requestFocus returns false when the view
        // cannot take focus, for example when it is hidden.
        return binding.configGroupExpandCollapse.requestFocus()
    }
}
