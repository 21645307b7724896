/*
 * Hosts the settings screen and acts as the entry point its fragments call back into. Fragments
 * get the lazily created key-value store through attachStorage. The update check and beta rows
 * work through the OtherSettingsFragment found by id, and the other handlers open separate
 * settings activities.
 */
package com.cyvizo.ui

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import com.cyvizo.R
import com.cyvizo.databinding.ActivitySettingsBinding
import com.cyvizo.feature.about_settings.AboutSettingsViewModel
import com.cyvizo.interfaces.SettingsFragmentStateListener
import com.cyvizo.ui.fragments.BaseFragment
import com.cyvizo.ui.fragments.OtherSettingsFragment
import com.tencent.mmkv.MMKV
import unnamed.LazyValueFactory

class SettingsActivity : BaseActivity(), SettingsFragmentStateListener {

    /**
     * Created on first use. attachStorage and settingsStorage cast it to MMKV, and that cast
     * throws ClassCastException if the factory yields another type.
     */
    private val storage by lazy(LazyValueFactory(25))
    private lateinit var binding: ActivitySettingsBinding

    /** Holds the version name the About section shows. */
    val aboutViewModel: AboutSettingsViewModel by viewModels()

    fun getRootView(): LinearLayout = binding.root

    override fun getToolbar(): Toolbar = binding.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        setBarsParams(binding.root)
        setSupportActionBar(binding.toolbar)
        title = getString(R.string.title_settings)
    }

    fun attachStorage(fragment: BaseFragment) {
        // Each fragment gets the same lazily created instance, so the fragments and this activity
        // share one store.
        fragment.storage = storage as MMKV
    }

    fun settingsStorage(): MMKV = storage as MMKV

    /**
     * Returns null when no fragment with that id is attached or it has another type, and then the
     * calls that use it do nothing.
     */
    private fun otherSettings() =
        supportFragmentManager.findFragmentById(R.id.fragment_other) as? OtherSettingsFragment

    /** Asks the store for an update through the Other section, which keeps this screen in it. */
    fun checkUpdate() {
        otherSettings()?.updateUtil?.checkForUpdates(this)
    }

    /** The beta switch was tapped: the stored flag follows it. */
    fun onPrefBetaVersionEnabled() {
        // Flips the stored flag instead of reading the switch. An absent key reads as false, so
        // the first call writes true and the next writes false.
        settingsStorage().encode("pref_beta_version", !settingsStorage().decodeBool("pref_beta_version", false))
    }

    /** The beta row was tapped: it flips its switch. */
    fun onBetaVersionRowClick() {
        // performClick runs the view's click handling as a real tap would. Any null along the
        // chain skips the call.
        otherSettings()?.binding?.updateLayout?.cscBetaVersionEnabled?.performClick()
    }

    /**
     * Each handler from here on starts another activity on top of this one, and none of them waits
     * for a result.
     */
    fun onStatisticEnabled() = startActivity(Intent(this, StatisticsSettingsActivity::class.java))

    fun onViewLogcat() = startActivity(Intent(this, LogsActivity::class.java))

    fun onResetSettingsConfirmed() = startActivity(Intent(this, ResetSettingsActivity::class.java))

    fun onLanguageChange() = startActivity(Intent(this, LanguageActivitySettings::class.java))

    fun onUIChange() = startActivity(Intent(this, UISettingsActivity::class.java))
}
