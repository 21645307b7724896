/*
 * Moves D-pad focus into the config list by asking the view holder at adapter position 0 to focus
 * its group.
 */
package com.cyvizo.ui

import com.cyvizo.databinding.ActivityMainBinding
import com.cyvizo.feature.main.ui.adapter.ConfigGroupRecyclerAdapter
import com.cyvizo.feature.main.ui.focus.MainActivityDPadFocusManager

class ActivityFocusManager(
    private val activity: MainActivity,
    binding: ActivityMainBinding
) : MainActivityDPadFocusManager(binding) {

    override fun focusConfigList(): Boolean {
        // A missing holder or a holder of another type returns false without moving focus.
        val viewHolder = binding.recyclerView.findViewHolderForAdapterPosition(0)
        return if (viewHolder is ConfigGroupRecyclerAdapter.MainViewHolder) {
            viewHolder.focusManager.requestGroupFocus()
        } else {
            false
        }
    }
}
