/*
 * Loads one rule list of a routing profile into a text field, and on Save stores the text and
 * closes. The view model is initialized from the launching intent before its state is read. That
 * state supplies the title's rule type and the profile name for the search. The search popup
 * offers one item per GeoFileType. A pick stores the current text, opens the search activity, and
 * reloads the field from storage when that activity returns.
 */
package com.cyvizo.feature.routing.settings

import android.content.Intent
import android.os.Bundle
import android.widget.PopupMenu
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import com.cyvizo.R
import com.cyvizo.databinding.ActivityRoutingSettingsEditBinding
import com.cyvizo.dto.enums.ERoutingSettingsType
import com.cyvizo.ui.BaseActivity
import com.cyvizo.ui.RoutingSettingsEditSearchActivity
import com.cyvizo.util.enums.GeoFileType

/**
 * Edits one rule list (proxy, direct or block) of a routing profile as text, one rule per line.
 * Search picks geosite or geoip names into the list; the text is stored before the search opens
 * and read again when it closes.
 */
class RoutingSettingsEditActivity : BaseActivity() {

    private lateinit var binding: ActivityRoutingSettingsEditBinding
    private val viewModel: RoutingSettingsEditViewModel by viewModels()

    /**
     * Runs for every result, a cancel included, because the result code is not read. The field is
     * refilled from the stored rules, which replaces anything typed since the last save.
     */
    private val searchLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        binding.etRoutingContent.setText(viewModel.loadRules())
    }

    override fun getToolbar(): Toolbar = binding.toolbar
    override fun requestInitialFocus() = binding.etRoutingContent.requestFocus()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRoutingSettingsEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setBarsParams(binding.root)
        viewModel.initialize(intent)
        // Read once, so the title and the search extras use this snapshot even if the state
        // changes later.
        val state = viewModel.state.value
        title = getString(
            when (state.typeEdits) {
                ERoutingSettingsType.PROXY -> R.string.routing_settings_proxy
                ERoutingSettingsType.DIRECT -> R.string.routing_settings_direct
                ERoutingSettingsType.BLOCK -> R.string.routing_settings_block
            }
        )
        binding.etRoutingContent.setText(viewModel.loadRules())

        binding.btnSave.setOnClickListener {
            viewModel.saveRules(binding.etRoutingContent.text.toString())
            finish()
        }
        binding.btnSearch.setOnClickListener { view ->
            val menu = PopupMenu(this, view)
            GeoFileType.entries.forEach { type ->
                val title = if (type == GeoFileType.GEOSITE) R.string.title_geosite else R.string.title_geoip
                // The item's id and order are the enum's ordinal, so the items follow
                // GeoFileType's declaration order. Every type other than GEOSITE gets the geoip
                // title.
                menu.menu.add(0, type.ordinal, type.ordinal, title)
                    .setOnMenuItemClickListener {
                        // Saving before the launch keeps unsaved edits, since the result callback
                        // overwrites the field with the stored rules.
                        viewModel.saveRules(binding.etRoutingContent.text.toString())
                        searchLauncher.launch(
                            Intent(this, RoutingSettingsEditSearchActivity::class.java)
                                .putExtra("routingNameProfile", state.name)
                                .putExtra("routingSettingsEditType", state.typeEdits.name)
                                .putExtra("routingSettingsGeoFileType", type.name)
                        )
                        true
                    }
            }
            menu.show()
        }
    }
}
