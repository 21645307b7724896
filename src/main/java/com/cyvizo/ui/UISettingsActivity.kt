/*
 * Settings screen for a speed switch and a font-size spinner, both kept in the default MMKV store
 * under "pref_speed_enabled" and "pref_font_size". Each row container forwards its clicks to its
 * control, so the whole row acts as the control. On TV the rows are also focusable in touch mode.
 * The saved font index maps to FontSizeScale by ordinal and falls back to NORMAL. Choosing a
 * different size stores the index and recreates the activity.
 */
package com.cyvizo.ui

import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.cyvizo.R
import com.cyvizo.databinding.ActivityUiSettingsBinding
import com.cyvizo.domain.ui_settings.FontSizeScale
import com.cyvizo.extension.isTelevision
import com.cyvizo.ui.widget.SpinnerDropdownAdapter
import com.cyvizo.util.UIUtil
import com.tencent.mmkv.MMKV

class UISettingsActivity : BaseActivity() {

    private lateinit var binding: ActivityUiSettingsBinding
    /**
     * Opens the default MMKV instance on first use, and every read and write below goes through
     * it.
     */
    private val mmkvLazy by lazy { MMKV.defaultMMKV() }

    /**
     * binding is lateinit, so this and requestInitialFocus must run only after onCreate has
     * inflated it.
     */
    override fun getToolbar(): Toolbar = binding.toolbar

    override fun requestInitialFocus(): Boolean {
        return binding.clEnableSpeed.requestFocus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUiSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setBarsParams(binding.root)
        setupToolbar(binding.toolbar)

        title = getString(R.string.title_ui_settings)

        // Touch devices keep this off, because a focusable-in-touch-mode view needs one tap to
        // take focus before a tap counts as a click.
        val isTv = isTelevision(this)
        binding.clEnableSpeed.isFocusableInTouchMode = isTv
        binding.llFontSize.isFocusableInTouchMode = isTv

        // A click, unlike setChecked, also runs the switch's listener, which stores the value.
        binding.clEnableSpeed.setOnClickListener {
            binding.cscRoutingEnabled.performClick()
        }

        binding.cscRoutingEnabled.setOnClickListener {
            mmkvLazy.encode("pref_speed_enabled", binding.cscRoutingEnabled.isChecked())
        }

        // A missing key gives false, so the switch starts off before anything has been saved.
        val isSpeedEnabled = mmkvLazy.decodeBool("pref_speed_enabled", false)
        binding.cscRoutingEnabled.isChecked = isSpeedEnabled

        val fontSizeNames = resources.getStringArray(R.array.font_size_entries)

        // -1 marks "nothing saved"; getOrNull returns null for it and for any index outside the
        // enum, so both cases fall back to NORMAL.
        val savedFontSizeIndex = mmkvLazy.decodeInt("pref_font_size", -1)
        val currentSelection = FontSizeScale.entries.getOrNull(savedFontSizeIndex)
            ?: FontSizeScale.NORMAL

        binding.llFontSize.setOnClickListener {
            binding.spinnerFontSize.performClick()
        }

        // Selections map back to FontSizeScale by position, so the string array must list sizes in
        // the enum's ordinal order.
        binding.spinnerFontSize.adapter =
            SpinnerDropdownAdapter(this, layoutInflater, binding.spinnerFontSize, fontSizeNames)

        // The saved selection is applied before the listener is attached; the spinner still
        // reports it once after its first layout, which the listener skips.
        binding.spinnerFontSize.setSelection(currentSelection.ordinal)

        binding.spinnerFontSize.setOnItemSelectedListener(object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: android.widget.AdapterView<*>?,
                view: android.view.View?,
                position: Int,
                id: Long
            ) {
                if (position < 0) {
                    UIUtil.setSpinnerMask(binding.llFontSize, binding.root, resources)
                    return
                }
                UIUtil.setupRootView(binding.root)
                // After recreate, the stored size becomes currentSelection, so its first callback
                // ends here instead of recreating again.
                if (position == currentSelection.ordinal) return

                mmkvLazy.encode("pref_font_size", position)

                // Rebuilds the activity so onCreate reads the new value.
                recreate()
            }

            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {
                UIUtil.setupRootView(binding.root)
            }
        })
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }
}
