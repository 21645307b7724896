/*
 * Forwards each list emitted by the repository's updates flow to a caller-supplied action inside
 * viewModelScope. collectLatest cancels an unfinished action when a newer list arrives. The
 * repository is resolved lazily on first launch.
 */
package com.cyvizo.feature.routing.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvizo.HappApplication
import com.cyvizo.dto.RouteSettingsCache
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class RouteProfileViewModel : ViewModel() {
    private val repositoryLazy = lazy { HappApplication.instance.routeSettingsRepository }
    private var profilesUpdatesJob: Job? = null

    fun launchProfilesUpdatesJob(action: suspend (List<RouteSettingsCache>) -> Unit) {
        // Launching again cancels the earlier collector, so only one job delivers lists at a time.
        profilesUpdatesJob?.cancel()
        profilesUpdatesJob = viewModelScope.launch {
            repositoryLazy.value.updates.collectLatest {
                action(it)
            }
        }
    }
}
