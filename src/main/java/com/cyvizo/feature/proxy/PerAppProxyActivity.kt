package com.cyvizo.feature.proxy

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyvizo.data.ProxyAppsRepository
import com.cyvizo.databinding.ActivityPerAppProxyBinding
import com.cyvizo.ui.BaseActivity
import com.cyvizo.ui.adapters.PerAppProxyAdapter
import com.cyvizo.util.enums.PerAppProxyMode
import kotlinx.coroutines.launch

/**
 * Per-app proxy: the installed apps that use the network, the chosen ones first, a search box and
 * the mode (off, only the chosen apps through the VPN, or all but them).
 */
class PerAppProxyActivity : BaseActivity() {
    private lateinit var binding: ActivityPerAppProxyBinding
    private val viewModel: PerAppProxyViewModel by viewModels()
    private val adapter by lazy { PerAppProxyAdapter(viewModel::toggleApp) }

    override fun getToolbar(): Toolbar = binding.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPerAppProxyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setBarsParams(binding.root)

        binding.rvApps.layoutManager = LinearLayoutManager(this)
        binding.rvApps.adapter = adapter
        binding.etSearch.doAfterTextChanged { viewModel.setQuery(it?.toString().orEmpty()) }

        // The spinner starts on the stored mode, so its first selection event stores that again
        binding.spinnerMode.setSelection(ProxyAppsRepository.perAppProxySettings().first.ordinal)
        binding.spinnerMode.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                PerAppProxyMode.entries.getOrNull(position)?.let(viewModel::setMode)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.stateFlow.collect { adapter.differ.submitList(it.shownApps.filterNotNull()) }
            }
        }
        viewModel.loadCurrentMode()
        viewModel.loadApps(this)
    }
}
