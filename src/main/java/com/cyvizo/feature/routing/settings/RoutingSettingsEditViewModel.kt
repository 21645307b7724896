package com.cyvizo.feature.routing.settings

import android.content.Intent
import androidx.lifecycle.ViewModel

import com.cyvizo.HappApplication
import com.cyvizo.dto.RouteSettings
import com.cyvizo.dto.enums.ERoutingSettingsType
import com.cyvizo.util.RouteSettingsRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class RoutingSettingsEditViewModel : ViewModel() {
    private val repository: RouteSettingsRepository =
        HappApplication.instance.routeSettingsRepository

    /**
     * Starts with an empty name and the PROXY type.
     */
    private val mutableState =
        MutableStateFlow(RoutingSettingsEditState(name = "", typeEdits = ERoutingSettingsType.PROXY))

    /**
     * Read-only view; only this class can replace the state.
     */
    val state: StateFlow<RoutingSettingsEditState> = mutableState.asStateFlow()

    /** Takes the profile and the list to edit from the screen's intent; PROXY when none is named. */
    fun initialize(intent: Intent) {
        val typeName = intent.getStringExtra("routingSettingsEditType")
        mutableState.value = RoutingSettingsEditState(
            name = intent.getStringExtra("routingNameProfile").orEmpty(),
            typeEdits = ERoutingSettingsType.entries.firstOrNull { it.name == typeName } ?: ERoutingSettingsType.PROXY
        )
    }

    /** The edited list, one rule per line: its address rules, then its domain rules. */
    fun loadRules(): String {
        val settings = repository.getRouteSettings(state.value.name)?.settings ?: return ""
        val (ipRules, domainRules) = lists(settings)
        return (ipRules + domainRules).joinToString("\n")
    }

    /**
     * Stores the rules of [text], one per line, as the edited list: `geoip:` names, addresses and
     * CIDRs as its address rules, the others as its domain rules.
     */
    fun saveRules(text: String) {
        val cache = repository.getRouteSettings(state.value.name) ?: return
        val (ipRules, domainRules) = lists(cache.settings)
        val (newIp, newDomain) = text.lines().map { it.trim() }.filter { it.isNotEmpty() }.distinct()
            .partition { IP_RULE.matches(it) }
        ipRules.clear()
        ipRules.addAll(newIp)
        domainRules.clear()
        domainRules.addAll(newDomain)
        repository.saveCache(cache)
        repository.reloadActiveProfile()
    }

    private fun lists(settings: RouteSettings): Pair<MutableList<String>, MutableList<String>> =
        when (state.value.typeEdits) {
            ERoutingSettingsType.PROXY -> settings.proxyIp to settings.proxyDomain
            ERoutingSettingsType.DIRECT -> settings.directIp to settings.directDomain
            ERoutingSettingsType.BLOCK -> settings.blockIp to settings.blockDomain
        }

    private companion object {
        val IP_RULE = Regex("""^(geoip:.+|[\d.]+(/\d+)?|[\da-fA-F]*:[\da-fA-F:.]*(/\d+)?)$""")
    }

}
