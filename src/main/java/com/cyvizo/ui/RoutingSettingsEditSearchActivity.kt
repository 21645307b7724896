/*
 * Lists geo file rule entries for one routing profile and lets the user search them. onCreate
 * gives the view model the asset directory and a result callback, then initializes it from the
 * launching intent; the intent's geo file type picks the toolbar title. Each edit of the search
 * field goes into the view model's searchQuery, which this activity observes. Picking an entry
 * runs SearchSelectionHandler, which reads this activity's viewModel.
 */
package com.cyvizo.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyvizo.R
import com.cyvizo.databinding.ActivityRoutingSettingsEditSearchBinding
import com.cyvizo.ui.adapters.GeoFileSearchRecyclerAdapter
import com.cyvizo.util.Utils
import com.cyvizo.util.enums.GeoFileType
import com.cyvizo.viewmodel.RoutingSettingsEditSearchViewModel
import unnamed.SearchResultCallback

class RoutingSettingsEditSearchActivity : BaseActivity() {

    /**
     * Created lazily on first access in onCreate. The handler keeps this activity and reads its
     * viewModel only when an entry is picked.
     */
    val adapter by lazy { GeoFileSearchRecyclerAdapter(SearchSelectionHandler(this)) }

    val viewModel by viewModels<RoutingSettingsEditSearchViewModel>()

    private lateinit var binding: ActivityRoutingSettingsEditSearchBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter.viewModel = viewModel
        binding = ActivityRoutingSettingsEditSearchBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        setBarsParams(binding.root)
        setSupportActionBar(binding.toolbar)
        // The asset directory and result callback are assigned before initializeData runs with the
        // intent.
        viewModel.geoDirectory = Utils.userAssetPath(this)
        viewModel.resultCallback = SearchResultCallback(this, 0)
        viewModel.initializeData(intent)
        // Read only after initializeData. Both enum values are covered, so the when needs no else
        // branch.
        val title = when (viewModel.geoFileType) {
            GeoFileType.GEOIP -> getString(R.string.routing_activity_find_title_geoip)
            GeoFileType.GEOSITE -> getString(R.string.routing_activity_find_title_geosite)
        }
        binding.toolbar.title = title
        adapter.activity = this
        binding.rvGeoFileGroups.adapter = adapter
        binding.rvGeoFileGroups.layoutManager = LinearLayoutManager(this)
        binding.etRoutingContent.imeOptions = EditorInfo.IME_ACTION_SEARCH
        binding.etRoutingContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) = Unit

            override fun afterTextChanged(editable: Editable?) {
                // Every change writes the whole field text, not just the changed part.
                viewModel.searchQuery.value = editable.toString()
            }
        })

        // Tied to this activity's lifecycle, so the observer gets updates only while the activity
        // is started.
        viewModel.searchQuery.observe(this, SearchResultCallback(this, 1))
    }
}
