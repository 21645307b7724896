package com.cyvizo.ui

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import com.cyvizo.R
import com.cyvizo.databinding.ActivityResetSettingsBinding
import com.cyvizo.extension.toast
import com.cyvizo.util.MmkvManager
import com.cyvizo.util.Utils
import com.tencent.mmkv.MMKV

/**
 * Resets settings after a confirmation: the user settings are the pref_* settings of the settings
 * store; all settings adds the interface ones (language, font size, speed) of the default store.
 * Subscriptions and servers stay.
 */
class ResetSettingsActivity : BaseActivity() {
    private lateinit var binding: ActivityResetSettingsBinding

    override fun getToolbar(): Toolbar = binding.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_reset_settings)
        setBarsParams(binding.root)
        setupToolbar(binding.toolbar)
        title = getString(R.string.title_reset_settings)

        binding.resetUserSettingsLayout.setOnClickListener {
            confirm(R.string.reset_user_settings_confirm) { MmkvManager.settingsStorage().clearAll() }
        }
        binding.clResetSettings.setOnClickListener {
            confirm(R.string.reset_settings_confirm) {
                MmkvManager.settingsStorage().clearAll()
                UI_SETTINGS.forEach { MMKV.defaultMMKV().removeValueForKey(it) }
            }
        }
    }

    /** Runs [reset] once confirmed, then applies the defaults to this screen. */
    private fun confirm(@StringRes message: Int, reset: () -> Unit) {
        alertUtil.showConfirmDialog(
            dialogTitle = null,
            dialogMessage = getString(message),
            confirmText = getString(R.string.reset_confirm),
            neutralText = getString(android.R.string.cancel),
            confirmAction = {
                reset()
                Utils.applyUiMode()
                toast(R.string.reset_done)
                recreate()
            },
            neutralAction = null
        )
    }

    private companion object {
        val UI_SETTINGS = listOf("pref_language", "pref_font_size", "pref_speed_enabled")
    }
}
