/*
 * Lists the routing profiles and, on a row's radio, activates that row's profile through the
 * application's route settings repository. The view model's update job feeds each profile list it
 * produces into the adapter.
 */
package com.cyvizo.feature.routing.profile

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyvizo.HappApplication
import com.cyvizo.R
import com.cyvizo.databinding.ActivityRoutingProfilesBinding
import com.cyvizo.ui.BaseActivity

/** The routing profiles: the radio of a row makes its profile the active one, edit opens it. */
class RoutingProfilesActivity : BaseActivity() {

    private lateinit var binding: ActivityRoutingProfilesBinding
    private val viewModel: RouteProfileViewModel by viewModels()

    override fun getToolbar(): Toolbar = binding.toolbar
    override fun requestInitialFocus() = binding.rvProfiles.requestFocus()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRoutingProfilesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setBarsParams(binding.root)
        title = getString(R.string.routing_profiles_title)
        // Activation goes by the clicked profile's name. The click does not touch the adapter, so
        // any new mark in the list has to arrive through the update job below.
        val adapter = ProfilesRecyclerAdapter(
            android.R.drawable.radiobutton_on_background,
            android.R.drawable.radiobutton_off_background
        ) { HappApplication.instance.routeSettingsRepository.activateProfile(it.name) }
        binding.rvProfiles.layoutManager = LinearLayoutManager(this)
        binding.rvProfiles.adapter = adapter
        // Started after the adapter is attached to the RecyclerView, so every list the job
        // delivers goes straight to the shown list.
        viewModel.launchProfilesUpdatesJob { adapter.submitList(it) }
    }
}
