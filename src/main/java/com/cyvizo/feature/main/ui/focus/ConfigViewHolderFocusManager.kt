/*
 * Wires D-pad key handling for the three controls of a single config row, and sets their
 * touch-mode focusability based on device type. restoreFocus gives the container, edit and
 * checkbox controls one listener each. On all three, Up and Right call the abstract
 * focusPreviousItem and focusNextItem, and Down does nothing. Left moves from the container to the
 * first visible of edit or checkbox, and Select returns to the container.
 */
package com.cyvizo.feature.main.ui.focus

import androidx.core.view.isVisible
import com.cyvizo.databinding.ItemRecyclerConfigBinding
import com.cyvizo.extension.isTelevision
import com.cyvizo.ui.foundation.dpad.DPadBindingViewHolderFocusManager
import com.cyvizo.ui.foundation.dpad.DPadNavigationListener
import com.cyvizo.ui.foundation.dpad.getBindingContext
import com.cyvizo.ui.foundation.dpad.setDpadNavigationListener

abstract class ConfigViewHolderFocusManager(
    override val binding: ItemRecyclerConfigBinding,
) : DPadBindingViewHolderFocusManager<ItemRecyclerConfigBinding> {

    // Moves focus out of this item towards the previous one; implemented by the adapter's view holder.
    abstract fun focusPreviousItem(): Boolean

    // Moves focus out of this item towards the next one; implemented by the adapter's view holder.
    abstract fun focusNextItem(): Boolean

    override fun restoreFocus() {
        setDpadNavigationListener(binding.configContainer, object : DPadNavigationListener {
            override fun onDpadUp() = focusPreviousItem()
            override fun onDpadDown() = false
            // Left reaches edit when it is visible, otherwise the checkbox, otherwise the
            // container keeps focus. Neither edit nor the checkbox moves on Left, so the checkbox
            // can be reached only while edit is hidden.
            override fun onDpadLeft() = when {
                binding.configEdit.isVisible -> binding.configEdit.requestFocus()
                binding.configGroupCheckbox.isVisible -> binding.configGroupCheckbox.requestFocus()
                else -> binding.configContainer.requestFocus()
            }
            override fun onDpadRight() = focusNextItem()
            override fun onDpadSelect() = binding.configContainer.requestFocus()
        })
        setDpadNavigationListener(binding.configEdit, object : DPadNavigationListener {
            override fun onDpadUp() = focusPreviousItem()
            override fun onDpadDown() = false
            override fun onDpadLeft() = binding.configEdit.requestFocus()
            override fun onDpadRight() = focusNextItem()
            // Select on either side control always returns focus to the container, whatever is
            // visible.
            override fun onDpadSelect() = binding.configContainer.requestFocus()
        })
        setDpadNavigationListener(binding.configGroupCheckbox, object : DPadNavigationListener {
            override fun onDpadUp() = focusPreviousItem()
            override fun onDpadDown() = false
            override fun onDpadLeft() = binding.configGroupCheckbox.requestFocus()
            override fun onDpadRight() = focusNextItem()
            override fun onDpadSelect() = binding.configContainer.requestFocus()
        })
    }

    override fun releaseFocus() {
        // As in the group row, the container, edit and checkbox are focusable in touch mode only
        // when isTelevision is true.
        val focusable = getBindingContext().isTelevision()
        binding.configContainer.isFocusableInTouchMode = focusable
        binding.configEdit.isFocusableInTouchMode = focusable
        binding.configGroupCheckbox.isFocusableInTouchMode = focusable
    }
}
