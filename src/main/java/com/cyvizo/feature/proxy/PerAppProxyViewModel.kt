/*
 * Holds the state of a per-app proxy screen: the mode, the search query, the full app list, the
 * set of chosen package names and the filtered, sorted list that is shown. The chosen set and the
 * app list are loaded through ProxyAppsRepository, in that order, and each app is flagged selected
 * when its package is in the set. A collector started in init rebuilds shownApps whenever allApps
 * or the query changes. Toggles and mode changes update the state and write to
 * ProxyAppsRepository.mmkv.
 */
package com.cyvizo.feature.proxy

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvizo.data.ProxyAppsRepository
import com.cyvizo.dto.AppInfo
import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.extension.updateState
import com.cyvizo.interfaces.StateHolder
import com.cyvizo.util.enums.PerAppProxyMode
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.collections.immutable.toPersistentList
import kotlinx.collections.immutable.toPersistentSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import java.text.Collator

class PerAppProxyViewModel : ViewModel(), StateHolder<PerAppProxyState> {
    private val collator = Collator.getInstance()

    // Selected apps first, then by name in the current locale.
    private val appComparator = Comparator<AppInfo> { first, second ->
        val bySelection = second.selected.compareTo(first.selected)
        if (bySelection != 0) {
            bySelection
        } else {
            collator.compare(first.appName, second.appName)
        }
    }

    private val state = MutableStateFlow(
        PerAppProxyState(
            currentMode = PerAppProxyMode.OFF,
            query = "",
            allApps = persistentListOf(),
            blacklist = persistentSetOf(),
            shownApps = persistentListOf()
        )
    )
    override val stateFlow = state.asStateFlow()

    init {
        viewModelScope.launchWithDefaultHandler {
            // Mapping each input through distinctUntilChanged means writes to other fields,
            // including this collector's own shownApps write, do not trigger a recompute.
            combine(
                stateFlow.map { it.allApps }.distinctUntilChanged(),
                stateFlow.map { it.query }.distinctUntilChanged()
            ) { apps, query ->
                val needle = query.trim().lowercase()

                val filtered = if (needle.isEmpty()) {
                    apps
                } else {
                    apps.filter { app ->
                        app.appName.lowercase().contains(needle) || app.packageName
                            .lowercase().contains(needle)
                    }
                }
                filtered
                    .sortedWith(appComparator)
                    .toPersistentList()
            }
                .distinctUntilChanged()
                .flowOn(Dispatchers.Default)
                .collectLatest { shown ->
                    state.updateState { copy(shownApps = shown) }
                }
        }
    }

    fun setMode(mode: PerAppProxyMode) {
        state.updateState { copy(currentMode = mode) }
        // Stores the ordinal, so the saved value depends on the declaration order of
        // PerAppProxyMode.
        ProxyAppsRepository.mmkv.encode("perAppProxyMode", mode.ordinal)
    }

    fun setQuery(query: String) {
        state.updateState { copy(query = query) }
    }

    /**
     * Adds the app to the chosen ones, or takes it out when it is in, and stores the chosen
     * packages in pref_per_app_proxy_set; the list then shows it with the chosen apps or the others.
     */
    fun toggleApp(app: AppInfo) {
        // Works on the persistent set, so remove or add returns a new set and the current state is
        // not changed in place.
        val blacklist = stateFlow.value.blacklist.let {
            if (app.packageName in it) it.remove(app.packageName) else it.add(app.packageName)
        }
        ProxyAppsRepository.mmkv.encode("pref_per_app_proxy_set", blacklist.toSet())
        state.updateState {
            copy(
                blacklist = blacklist,
                allApps = allApps.map {
                    // Only the toggled app is rebuilt; its selected value follows membership in
                    // the new set, which re-sorts it through the init collector.
                    if (it.packageName == app.packageName) it.copy(selected = if (it.packageName in blacklist) 1 else 0) else it
                }.toPersistentList()
            )
        }
    }

    fun loadApps(activity: PerAppProxyActivity) {
        viewModelScope.launchWithDefaultHandler {
            // The chosen set must be in state before the app list loads, because loadNetworkApps
            // reads it to mark selection; otherwise every app would load with selected 0.
            loadPerAppProxyBlacklist().join()
            loadNetworkApps(activity).join()
        }
    }

    fun loadCurrentMode() {
        viewModelScope.launchWithDefaultHandler {
            val mode = ProxyAppsRepository.loadPerAppProxyMode()
            state.updateState { copy(currentMode = mode) }
        }
    }

    private fun loadNetworkApps(activity: PerAppProxyActivity) =
        viewModelScope.launchWithDefaultHandler(Dispatchers.Default) {
            val appsWithSelection = ProxyAppsRepository.loadNetworkAppList(activity)
                .map { it.copy(selected = if (it.packageName in stateFlow.value.blacklist) 1 else 0) }
                .toPersistentList()
            state.updateState { copy(allApps = appsWithSelection) }
        }

    private fun loadPerAppProxyBlacklist() =
        viewModelScope.launchWithDefaultHandler(Dispatchers.Default) {
            val blacklist = ProxyAppsRepository.loadPerAppProxyBlacklist().toPersistentSet()
            state.updateState { copy(blacklist = blacklist) }
        }
}
