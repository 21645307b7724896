/*
 * Shows the subscription settings and writes every change back through the view model under its
 * key. The stored values are loaded and bound to the data-binding layout before any listener is
 * attached. Three switches are set by hand, and the rest get their values from the binding. Text
 * fields copy each edit to storage. The sort list is rebuilt from EConfigSortType with the stored
 * type marked, both at start and after each pick.
 */
package com.cyvizo.feature.subscription_settings

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyvizo.R
import com.cyvizo.databinding.ActivitySubscriptionSettingsBinding
import com.cyvizo.dto.ServerSortData
import com.cyvizo.dto.enums.EConfigSortType
import com.cyvizo.dto.enums.SubscriptionAutoConnectType
import com.cyvizo.extension.isInteractive
import com.cyvizo.feature.subscription_settings.SubscriptionSettingsViewModel.Companion as Keys
import com.cyvizo.ui.BaseActivity
import com.cyvizo.ui.adapters.SortServerRecyclerAdapter
import com.cyvizo.util.textFilter.InputFilterMinMax

/**
 * Subscription settings: auto-update with its interval and first delay (minutes), what runs when
 * the app opens, the server connected to on open, duplicates, HWID, user agent and the order of
 * the servers in a subscription card. Each choice is stored under the key its reader uses.
 */
class SubscriptionSettingsActivity : BaseActivity() {
    private lateinit var binding: ActivitySubscriptionSettingsBinding
    private val viewModel: SubscriptionSettingsViewModel by viewModels()
    /**
     * Lazy because it needs the activity's drawables; it is first touched in onCreate when
     * attached. A pick stores the type and resubmits the whole list so the mark moves to the
     * picked row.
     */
    private val sortAdapter by lazy {
        SortServerRecyclerAdapter(
            requireNotNull(ContextCompat.getDrawable(this, R.drawable.ic_spinner_check_24dp)),
            ColorDrawable(Color.TRANSPARENT)
        ) { item ->
            viewModel.setSortType(item.type)
            submitSortTypes()
        }
    }

    override fun getToolbar(): Toolbar = binding.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_subscription_settings)
        setBarsParams(binding.root)

        binding.spinnerAutoConnect.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            resources.getStringArray(R.array.connect_to_entries)
        )
        // loadState runs before setState so the binding sees loaded values. executePendingBindings
        // applies them now, before the listeners below exist, so these initial values are not
        // written back as changes.
        viewModel.loadState()
        binding.setState(viewModel.state)
        binding.executePendingBindings()

        // Each defaults to false when nothing is stored.
        binding.cscAutoUpdateSubsEnabled.isChecked = viewModel.isEnabled(Keys.AUTO_UPDATE, false)
        binding.cscUpdateOnOpenEnabled.isChecked = viewModel.isEnabled(Keys.UPDATE_ON_OPEN, false)
        binding.cscAutoUpdateShowNotifications.isChecked = viewModel.isEnabled(Keys.AUTO_UPDATE_NOTIFICATIONS, false)
        // The binding shows the other three from the state
        storeChanges(binding.cscAutoUpdateSubsEnabled, Keys.AUTO_UPDATE)
        storeChanges(binding.cscAutoUpdateShowNotifications, Keys.AUTO_UPDATE_NOTIFICATIONS)
        storeChanges(binding.cscUpdateOnOpenEnabled, Keys.UPDATE_ON_OPEN)
        storeChanges(binding.cscPingOnOpen, Keys.PING_ON_OPEN)
        storeChanges(binding.cscConnectOnOpen, Keys.CONNECT_ON_OPEN)
        storeChanges(binding.cscRejectDuplicates, Keys.REJECT_DUPLICATES)

        // 1440 minutes is one day. The interval's lower bound is 1, and the first delay may be 0.
        binding.etAutoUpdateInterval.filters = arrayOf(InputFilterMinMax(1, 1440))
        binding.etAutoUpdateInitialDelay.filters = arrayOf(InputFilterMinMax(0, 1440))
        bindText(binding.etAutoUpdateInterval, Keys.AUTO_UPDATE_INTERVAL)
        bindText(binding.etAutoUpdateInitialDelay, Keys.AUTO_UPDATE_DELAY)
        bindText(binding.etUserAgent, Keys.USER_AGENT)

        // With the provider's always-HWID flag the switch stays on
        val alwaysHwid = viewModel.isEnabled(Keys.ALWAYS_HWID, false)
        // If alwaysHwid is true and SEND_HWID is false, the switch shows checked and cannot be
        // toggled. isChecked is set before the listener is attached, so this initial value does
        // not call setHWIDEnabled.
        binding.cscSendHwidEnabled.isChecked = alwaysHwid || viewModel.isEnabled(Keys.SEND_HWID, false)
        binding.cscSendHwidEnabled.isInteractive = !alwaysHwid
        binding.cscSendHwidEnabled.setOnCheckedChangeListener { _, checked -> viewModel.setHWIDEnabled(checked) }

        binding.spinnerAutoConnect.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A position maps to the enum entry with the same index, so
                // R.array.connect_to_entries must list them in enum order. A position past the
                // enum's size is ignored.
                SubscriptionAutoConnectType.entries.getOrNull(position)?.let(viewModel::setAutoConnectType)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }

        binding.rvSortServer.layoutManager = LinearLayoutManager(this)
        binding.rvSortServer.adapter = sortAdapter
        // The first list shows the stored sort type marked.
        submitSortTypes()
    }

    /**
     * Each toggle is stored at once under key, with no separate save step.
     */
    private fun storeChanges(switch: SwitchCompat, key: String) {
        switch.setOnCheckedChangeListener { _, checked -> viewModel.setEnabled(key, checked) }
    }

    private fun bindText(field: EditText, key: String) {
        field.setText(viewModel.getText(key))
        // Every edit is stored as typed. An emptied field stores an empty string, not a removed
        // key.
        field.doAfterTextChanged { viewModel.setText(key, it?.toString().orEmpty()) }
    }

    /**
     * The names are indexed by ordinal, so sort_server_entries needs at least one entry per enum
     * value, in enum order; fewer entries throws here. Only the entry equal to current gets true,
     * so exactly one row is marked when current is an enum value.
     */
    private fun submitSortTypes() {
        val names = resources.getStringArray(R.array.sort_server_entries)
        val current = viewModel.getSortType()
        sortAdapter.differ.submitList(
            EConfigSortType.entries.map { ServerSortData(names[it.ordinal], it, it == current) }
        )
    }
}
