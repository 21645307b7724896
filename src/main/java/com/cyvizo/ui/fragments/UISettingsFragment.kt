/*
 * Builds the appearance settings screen after onCreate has attached storage. onCreateView fills a
 * spinner with the ui_mode_night entries and restores the saved index. It then installs
 * UiModeSelectedListener, which saves later choices. The other rows forward their clicks to the
 * spinner or to methods of the host activity.
 */
package com.cyvizo.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyvizo.R
import com.cyvizo.databinding.FragmentUiSettingsBinding
import com.cyvizo.extension.isTelevision
import com.cyvizo.ui.SettingsActivity
import com.cyvizo.ui.widget.SpinnerDropdownAdapter

class UISettingsFragment : BaseFragment() {
    lateinit var binding : FragmentUiSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? SettingsActivity)?.attachStorage(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentUiSettingsBinding.inflate(inflater, container, false)

        val isTv = requireContext().isTelevision()

        binding.clLanguage.isFocusableInTouchMode = isTv
        binding.clUiModeNight.isFocusableInTouchMode = isTv
        binding.clUiSettings.isFocusableInTouchMode = isTv

        (activity as? SettingsActivity)?.apply {

            // The order of this array sets the indices that are saved under "pref_ui_mode_night".
            val arr = this@UISettingsFragment.resources.getStringArray(R.array.ui_mode_night)
            binding.spinnerUiMode.adapter = SpinnerDropdownAdapter(this, inflater, binding.spinnerUiMode, arr)

            // The value is kept as a string: "2" gives 2, while a missing or non-numeric value
            // falls back to 0.
            val selectedTheme = (settingsStorage().decodeString("pref_ui_mode_night", "0")?.toIntOrNull() ?: 0)
            binding.clUiModeNight.setOnClickListener {
                // performClick opens the spinner's dropdown, so a tap anywhere on the row acts as
                // a tap on the spinner.
                binding.spinnerUiMode.performClick()
            }
            // The saved index is restored before the listener is attached; the listener set next
            // handles the selections that follow.
            binding.spinnerUiMode.setSelection(selectedTheme)
            binding.spinnerUiMode.onItemSelectedListener =
                UiModeSelectedListener(this@UISettingsFragment, this)

            binding.clLanguage.setOnClickListener { onLanguageChange() }

            binding.clUiSettings.setOnClickListener { onUIChange() }
        }

        return binding.root
    }
}
