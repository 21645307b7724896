/*
 * Wires D-pad key handling for the main screen's fixed views and provides the hand-offs between
 * them and the config list. restoreFocus attaches a listener to each view. Each listener picks the
 * next focus target from whichever neighbors are currently visible, so the same key can land in
 * different places as views are shown or hidden. releaseFocus sets whether those same eight views
 * take focus on touch, depending on whether the device is a television. focusNext and
 * focusPrevious start from a card position and fall back to requestFocusForNoConfigs or
 * requestInitialFocus when no neighboring card is bound, while focusConfigList is left to a
 * subclass.
 */
package com.cyvizo.feature.main.ui.focus

import androidx.core.view.isVisible

import com.cyvizo.databinding.ActivityMainBinding
import com.cyvizo.feature.main.ui.adapter.ConfigGroupRecyclerAdapter
import com.cyvizo.feature.main.ui.adapter.ConfigRecyclerAdapter
import com.cyvizo.extension.isTelevision
import com.cyvizo.ui.foundation.dpad.DPadBindingFocusManager
import com.cyvizo.ui.foundation.dpad.DPadNavigationListener
import com.cyvizo.ui.foundation.dpad.getBindingContext
import com.cyvizo.ui.foundation.dpad.setDpadNavigationListener

/**
 * All focus targets below are views reached through this binding, and the class keeps no other
 * state of its own.
 */
abstract class MainActivityDPadFocusManager(
        override val binding: ActivityMainBinding
) : DPadBindingFocusManager<ActivityMainBinding> {

    /**
     * Every handler returns the Boolean from requestFocus or from one of this class's focus
     * helpers, so the caller learns whether focus actually moved. Keys that should go nowhere
     * request focus on the current view itself.
     */
    override fun restoreFocus() {
        // --- DPAD NAVIGATION SETUP ---
        binding.topStartView.setDpadNavigationListener(object : DPadNavigationListener {
            override fun onDpadUp() = binding.topStartView.requestFocus()
            // Down is never redirected on this screen: each listener here returns false for it
            // without requesting focus.
            override fun onDpadDown() = false
            override fun onDpadLeft() = binding.topEndView.requestFocus()
            override fun onDpadRight() = binding.headerView.requestFocus()
            override fun onDpadSelect() = binding.topStartView.requestFocus()
        })

        binding.topEndView.setDpadNavigationListener(object : DPadNavigationListener {
            override fun onDpadUp() = binding.topEndView.requestFocus()
            override fun onDpadDown() = false
            override fun onDpadLeft() = binding.topEndView.requestFocus()
            override fun onDpadRight() = binding.headerView.requestFocus()
            override fun onDpadSelect() = binding.topStartView.requestFocus()
        })

        binding.headerView.setDpadNavigationListener(object : DPadNavigationListener {
            override fun onDpadUp() = binding.topStartView.requestFocus()
            override fun onDpadDown() = false
            override fun onDpadLeft() = binding.topEndView.requestFocus()
            // Right goes to the first visible target in the order the branches are checked. For
            // example, with tvTestCurrentConfig hidden and tvHideAll shown, focus lands on
            // tvHideAll. The config list is tried only when tvTestCurrentConfig, tvHideAll and
            // llHwid are all hidden.
            override fun onDpadRight() = when {
                binding.tvTestCurrentConfig.isVisible -> binding.tvTestCurrentConfig.requestFocus()
                binding.tvHideAll.isVisible -> binding.tvHideAll.requestFocus()
                binding.llHwid.isVisible -> binding.llHwid.requestFocus()
                (binding.rvConfigs.adapter?.itemCount ?: 0) > 0 -> focusConfigList()
                binding.layoutNoConfigs.isVisible -> binding.noConfigsFirstView.requestFocus()
                else -> binding.headerView.requestFocus()
            }
            override fun onDpadSelect() = binding.topStartView.requestFocus()
        })

        binding.tvTestCurrentConfig.setDpadNavigationListener(object : DPadNavigationListener {
            override fun onDpadUp() = binding.headerView.requestFocus()
            override fun onDpadDown() = false
            // Left goes to tvHideAll only while it is shown; otherwise the key keeps focus on this
            // button.
            override fun onDpadLeft() = if (binding.tvHideAll.isVisible) binding.tvHideAll.requestFocus() else binding.tvTestCurrentConfig.requestFocus()
            override fun onDpadRight() = when {
                binding.llHwid.isVisible -> binding.llHwid.requestFocus()
                (binding.rvConfigs.adapter?.itemCount ?: 0) > 0 -> focusConfigList()
                binding.layoutNoConfigs.isVisible -> binding.noConfigsFirstView.requestFocus()
                else -> binding.headerView.requestFocus()
            }
            override fun onDpadSelect() = binding.tvTestCurrentConfig.requestFocus()
        })

        binding.tvHideAll.setDpadNavigationListener(object : DPadNavigationListener {
            override fun onDpadUp() = binding.headerView.requestFocus()
            override fun onDpadDown() = false
            override fun onDpadLeft() = binding.tvHideAll.requestFocus()
            override fun onDpadRight() = when {
                binding.llHwid.isVisible -> binding.llHwid.requestFocus()
                (binding.rvConfigs.adapter?.itemCount ?: 0) > 0 -> focusConfigList()
                binding.layoutNoConfigs.isVisible -> binding.noConfigsFirstView.requestFocus()
                else -> binding.headerView.requestFocus()
            }
            // Select from tvHideAll jumps to tvTestCurrentConfig whenever that button is visible,
            // and only otherwise holds focus here.
            override fun onDpadSelect() = if (binding.tvTestCurrentConfig.isVisible) binding.tvTestCurrentConfig.requestFocus() else binding.tvHideAll.requestFocus()
        })

        binding.llHwid.setDpadNavigationListener(object : DPadNavigationListener {
            // Up from llHwid climbs to the nearest visible button, in the same order as
            // requestInitialFocus, and ends at the header.
            override fun onDpadUp() = when {
                binding.tvTestCurrentConfig.isVisible -> binding.tvTestCurrentConfig.requestFocus()
                binding.tvHideAll.isVisible -> binding.tvHideAll.requestFocus()
                else -> binding.headerView.requestFocus()
            }
            override fun onDpadDown() = false
            override fun onDpadLeft() = if (binding.tvHideAll.isVisible) binding.tvHideAll.requestFocus() else binding.llHwid.requestFocus()
            // Right from llHwid never enters the config list; it only reaches the empty-state view
            // or keeps focus here.
            override fun onDpadRight() = if (binding.layoutNoConfigs.isVisible) binding.noConfigsFirstView.requestFocus() else binding.llHwid.requestFocus()
            override fun onDpadSelect() = if (binding.tvTestCurrentConfig.isVisible) binding.tvTestCurrentConfig.requestFocus() else binding.llHwid.requestFocus()
        })

        binding.llHwid.setDpadNavigationListener(object : DPadNavigationListener {
            override fun onDpadUp() = when {
                binding.tvTestCurrentConfig.isVisible -> binding.tvTestCurrentConfig.requestFocus()
                binding.tvHideAll.isVisible -> binding.tvHideAll.requestFocus()
                else -> binding.headerView.requestFocus()
            }
            override fun onDpadDown() = false
            override fun onDpadLeft() = if (binding.tvHideAll.isVisible) binding.tvHideAll.requestFocus() else binding.llHwid.requestFocus()
            override fun onDpadRight() = if (binding.layoutNoConfigs.isVisible) binding.noConfigsFirstView.requestFocus() else binding.llHwid.requestFocus()
            override fun onDpadSelect() = if (binding.tvTestCurrentConfig.isVisible) binding.tvTestCurrentConfig.requestFocus() else binding.llHwid.requestFocus()
        })

        binding.noConfigsFirstView.setDpadNavigationListener(object : DPadNavigationListener {
            override fun onDpadUp() = if (binding.llHwid.isVisible) binding.llHwid.requestFocus() else binding.headerView.requestFocus()
            override fun onDpadDown() = false
            // Left from the first empty-state view moves to the second one, while right holds
            // focus in place.
            override fun onDpadLeft() = binding.noConfigsSecondView.requestFocus()
            override fun onDpadRight() = binding.noConfigsFirstView.requestFocus()
            override fun onDpadSelect() = binding.noConfigsFirstView.requestFocus()
        })

        binding.noConfigsSecondView.setDpadNavigationListener(object : DPadNavigationListener {
            override fun onDpadUp() = if (binding.llHwid.isVisible) binding.llHwid.requestFocus() else binding.headerView.requestFocus()
            override fun onDpadDown() = false
            override fun onDpadLeft() = binding.noConfigsSecondView.requestFocus()
            override fun onDpadRight() = binding.noConfigsSecondView.requestFocus()
            // Select from the second empty-state view sends focus back to the first.
            override fun onDpadSelect() = binding.noConfigsFirstView.requestFocus()
        })
    }

    /**
     * Touch-mode focusability of the same eight views that restoreFocus wires is set to true on a
     * television and false elsewhere.
     */
    override fun releaseFocus() {
        val isTv = getBindingContext().isTelevision()
        binding.topStartView.isFocusableInTouchMode = isTv
        binding.topEndView.isFocusableInTouchMode = isTv
        binding.headerView.isFocusableInTouchMode = isTv
        binding.tvTestCurrentConfig.isFocusableInTouchMode = isTv
        binding.tvHideAll.isFocusableInTouchMode = isTv
        binding.llHwid.isFocusableInTouchMode = isTv
        binding.noConfigsFirstView.isFocusableInTouchMode = isTv
        binding.noConfigsSecondView.isFocusableInTouchMode = isTv
    }

    /**
     * Prefers tvTestCurrentConfig, then tvHideAll, and falls back to the header last.
     * focusPrevious also uses this when there is no card above.
     */
    fun requestInitialFocus() = when {
        binding.tvTestCurrentConfig.isVisible -> binding.tvTestCurrentConfig.requestFocus()
        binding.tvHideAll.isVisible -> binding.tvHideAll.requestFocus()
        else -> binding.headerView.requestFocus()
    }

    /**
     * Returns false without moving focus when the empty-state layout is hidden, so callers can
     * tell that nothing took focus.
     */
    fun requestFocusForNoConfigs() = when {
        binding.layoutNoConfigs.isVisible -> binding.noConfigsFirstView.requestFocus()
        else -> false
    }

    // Moves focus into the non-empty config list
    abstract fun focusConfigList() :Boolean

    /**
     * Leaves the card at [position] forwards: into its first server row while its list shows,
     * else to the next card, else to the no-configs target.
     */
    fun focusNext(position: Int): Boolean {
        // findViewHolderForAdapterPosition only finds cards currently laid out, so an off-screen
        // or out-of-range position yields null and skips straight to the next-card step.
        val holder = binding.rvConfigs.findViewHolderForAdapterPosition(position) as? ConfigGroupRecyclerAdapter.MainViewHolder
        // The card's inner server list counts only while visible, so a hidden list is treated as
        // having no first row even if rows are bound.
        val firstRow = holder?.binding?.configGroupRvConfig?.takeIf { it.isVisible }
            ?.findViewHolderForAdapterPosition(0) as? ConfigRecyclerAdapter.MainViewHolder
        if (firstRow != null) return firstRow.focusManager.binding.clConfig.requestFocus()
        val next = binding.rvConfigs.findViewHolderForAdapterPosition(position + 1) as? ConfigGroupRecyclerAdapter.MainViewHolder
        // For example, from card 2 with its list hidden, card 3 gets group focus if it is bound.
        // Otherwise requestFocusForNoConfigs runs, which returns false unless the empty-state
        // layout shows.
        return next?.focusManager?.requestGroupFocus() ?: requestFocusForNoConfigs()
    }

    /** Leaves the card at [position] backwards: to the card above, or to the top of the screen. */
    fun focusPrevious(position: Int): Boolean {
        val previous = binding.rvConfigs.findViewHolderForAdapterPosition(position - 1) as? ConfigGroupRecyclerAdapter.MainViewHolder
        // For position 0 the lookup at -1 finds nothing, so focus returns to the top action
        // buttons or the header through requestInitialFocus.
        return previous?.focusManager?.requestGroupFocus() ?: requestInitialFocus()
    }
}
