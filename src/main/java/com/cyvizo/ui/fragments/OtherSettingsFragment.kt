/*
 * Builds the miscellaneous settings screen by inflating its rows and routing their clicks to
 * methods of the hosting SettingsActivity. The beta switch starts from a stored preference.
 * onCreate must run before onCreateView so the activity can attach storage to this fragment. On
 * each resume the host activity is handed to updateUtil.
 */
package com.cyvizo.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyvizo.databinding.FragmentOtherSettingsBinding
import com.cyvizo.extension.isTelevision
import com.cyvizo.ui.SettingsActivity
import com.cyvizo.util.UpdateUtil

class OtherSettingsFragment : BaseFragment() {
    lateinit var binding : FragmentOtherSettingsBinding

    val updateUtil = UpdateUtil()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? SettingsActivity)?.attachStorage(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentOtherSettingsBinding.inflate(inflater, container, false)

        val isTv = requireContext().isTelevision()

        // Rows are focusable in touch mode only when the device reports itself as a television;
        // elsewhere isTv is false.
        binding.updateLayout.clCheckUpdate.isFocusableInTouchMode = isTv
        binding.updateLayout.clBetaVersionEnabled.isFocusableInTouchMode = isTv
        binding.clStatistic.isFocusableInTouchMode = isTv
        binding.clLogs.isFocusableInTouchMode = isTv
        binding.clReset.isFocusableInTouchMode = isTv

        (activity as? SettingsActivity)?.apply {

            binding.updateLayout.clBetaVersionEnabled.setOnClickListener { onBetaVersionRowClick() }
            binding.updateLayout.cscBetaVersionEnabled.setOnClickListener { onPrefBetaVersionEnabled() }

            // The switch stays unchecked when "pref_beta_version" has never been stored.
            binding.updateLayout.cscBetaVersionEnabled.isChecked = settingsStorage().getBoolean("pref_beta_version", false)
            binding.updateLayout.clCheckUpdate.setOnClickListener { checkUpdate() }

            binding.clStatistic.setOnClickListener { onStatisticEnabled() }
            binding.clLogs.setOnClickListener { onViewLogcat() }
            binding.clReset.setOnClickListener { onResetSettingsConfirmed() }
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        (activity as? SettingsActivity)?.apply {
            // updateUtil gets the activity again on every resume, so it points at the current host
            // after the activity is recreated.
            updateUtil.activity = this
        }
    }

    override fun onPause() {
        super.onPause()
    }
}
