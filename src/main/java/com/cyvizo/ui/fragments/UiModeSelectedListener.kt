/*
 * Handles the night-mode spinner: a valid pick saves its index and applies the UI mode again, and
 * anything else only resets the root view.
 */
package com.cyvizo.ui.fragments

import android.view.View
import android.widget.AdapterView
import com.cyvizo.ui.SettingsActivity
import com.cyvizo.util.UIUtil
import com.cyvizo.util.Utils

class UiModeSelectedListener(
    val fragment: UISettingsFragment,
    val activity: SettingsActivity
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A negative position masks the row and saves nothing.
        if (position < 0) {
            UIUtil.setSpinnerMask(
                fragment.binding.clUiModeNight,
                activity.getRootView(),
                fragment.resources
            )
            return
        }
        UIUtil.setupRootView(activity.getRootView())

        // The index is saved as a string, for example 2 becomes "2", which the fragment reads back
        // with toIntOrNull.
        fragment.settingsStorage().encode("pref_ui_mode_night", position.toString())
        Utils.applyUiMode()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        UIUtil.setupRootView(activity.getRootView())
    }
}
