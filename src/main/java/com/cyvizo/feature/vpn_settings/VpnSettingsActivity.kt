package com.cyvizo.feature.vpn_settings

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.DataBindingUtil
import com.cyvizo.R
import com.cyvizo.databinding.ActivityVpnSettingsBinding
import com.cyvizo.ui.BaseActivity
import com.cyvizo.util.MmkvManager
import com.tencent.mmkv.MMKV

/**
 * VPN settings: the mode (VPN or proxy only, pref_mode), local DNS and its port, sniffing, and
 * resolving the server address before start through a DNS-over-HTTPS domain and bootstrap IP,
 * whose fields are shown while that is on.
 */
class VpnSettingsActivity : BaseActivity() {
    private lateinit var binding: ActivityVpnSettingsBinding
    private val viewModel: VpnSettingsViewModel by viewModels()
    private val settings: MMKV by lazy { MmkvManager.settingsStorage() }

    override fun getToolbar(): Toolbar = binding.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_vpn_settings)
        setBarsParams(binding.root)

        viewModel.state.expanded = settings.decodeBool(RESOLVE_SERVER, false)
        binding.setState(viewModel.state)

        bindSwitch(binding.switchLocalDnsEnabled, "pref_local_dns_enabled", false)
        bindSwitch(binding.switchSniffingEnabled, "pref_sniffing_enabled", true)
        // The DNS block is shown while resolving is on
        binding.switchResolveServerEnabled.isChecked = viewModel.state.expanded
        binding.switchResolveServerEnabled.setOnCheckedChangeListener { _, checked ->
            settings.encode(RESOLVE_SERVER, checked)
            viewModel.state.expanded = checked
        }
        bindText(binding.etLocalDnsPort, "pref_local_dns_port")
        bindText(binding.etResolveServerDnsIp, "pref_resolve_server_before_start_dns_ip")
        bindText(binding.etResolveServerDnsDomain, "pref_resolve_server_before_start_dns_domain")

        binding.spinnerVpnMode.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            resources.getStringArray(R.array.vpn_mode_entries)
        )
        binding.spinnerVpnMode.setSelection(
            MODES.indexOf(settings.decodeString("pref_mode") ?: MODES[0]).coerceAtLeast(0)
        )
        binding.spinnerVpnMode.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                MODES.getOrNull(position)?.let { settings.encode("pref_mode", it) }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    private fun bindSwitch(switch: SwitchCompat, key: String, default: Boolean) {
        switch.isChecked = settings.decodeBool(key, default)
        switch.setOnCheckedChangeListener { _, checked -> settings.encode(key, checked) }
    }

    /** An emptied field removes its key, so its reader takes its default. */
    private fun bindText(field: EditText, key: String) {
        field.setText(settings.decodeString(key).orEmpty())
        field.doAfterTextChanged { text ->
            val value = text?.toString()?.trim().orEmpty()
            if (value.isEmpty()) settings.removeValueForKey(key) else settings.encode(key, value)
        }
    }

    companion object {
        private const val RESOLVE_SERVER = "pref_resolve_server_before_start_enabled"

        /** The pref_mode values in the order of R.array.vpn_mode_entries; "VPN" runs the VPN service. */
        private val MODES = listOf("VPN", "PROXY_ONLY")
    }
}
