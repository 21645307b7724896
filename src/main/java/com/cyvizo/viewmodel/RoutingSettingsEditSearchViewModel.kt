/*
 * Loads the rule names from a geoip or geosite file, turns them into a list sorted alphabetically
 * with letter headers, and marks the names already assigned to one routing type of a profile.
 * initializeData reads the profile name, routing type and geo file type from the Intent. It then
 * fills currentRules from the stored profile settings, reads and prefixes the names, and builds
 * the sectioned list. The result is published through searchResults and resultCallback.
 * filterResults later narrows that stored list by searchQuery without reloading it.
 */
package com.cyvizo.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cyvizo.HappApplication
import com.cyvizo.dto.GeoFileSearchCache
import com.cyvizo.dto.enums.ERoutingSettingsType
import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.util.RouteSettingsRepository
import com.cyvizo.util.enums.GeoFileType
import kotlinx.coroutines.Dispatchers
import libxray.Libxray
import java.io.File
import java.util.concurrent.CancellationException

class RoutingSettingsEditSearchViewModel(application: Application) : AndroidViewModel(application) {

    val repository: RouteSettingsRepository = HappApplication.instance.routeSettingsRepository

    var geoFileType: GeoFileType = GeoFileType.GEOIP
    var routingType: ERoutingSettingsType = ERoutingSettingsType.PROXY
    var profileName : String =""
    /**
     * Stored rule strings for the selected routing type; buildSectionedList reads it to set each
     * name's checked flag, so it must be filled first.
     */
    val currentRules = mutableListOf<String>()
    val ruleNames = mutableListOf<String>()
    /**
     * Used only when the profile has no geoFilesSource, so a caller must set it before
     * initializeData for that case.
     */
    var geoDirectory = ""

    /**
     * Receives the full sectioned list after each successful load.
     */
    var resultCallback: (List<GeoFileSearchCache>) -> Unit = {}

    val searchQuery = MutableLiveData("")
    val searchResults = MutableLiveData<List<GeoFileSearchCache>>()

    // Inserts an upper-case header entry whenever the first letter after the prefix changes
    fun buildSectionedList(ruleNames: List<String>, prefixLength: Int): List<GeoFileSearchCache> {
        val groupedList = mutableListOf<GeoFileSearchCache>()
        // ruleNames must be non-empty and sorted: first() throws on an empty list, and a header is
        // added only when the letter changes, so unsorted input would repeat headers.
        var currentLetter = ruleNames.first()[prefixLength]

        // Headers carry true as the third argument and names carry false. For
        // ["geoip:cn","geoip:ru"] with prefixLength 6 the result is C, geoip:cn, R, geoip:ru.
        groupedList.add(GeoFileSearchCache(currentLetter.toString().uppercase(), true, true))

        ruleNames.forEach { name ->
            val newLetter = name[prefixLength]
            if (currentLetter != newLetter) {
                currentLetter = newLetter
                groupedList.add(GeoFileSearchCache(currentLetter.toString().uppercase(), true, true))
            }
            val isChecked = currentRules.contains(name)
            groupedList.add(GeoFileSearchCache(name, isChecked, false))
        }
        return groupedList
    }

    /**
     * Returns null before any load. An empty query returns the whole list; otherwise matching is a
     * case-insensitive substring test on name, which also applies to headers, so query "c" keeps
     * header "C".
     */
    fun filterResults(): List<GeoFileSearchCache>? {
        return if (searchQuery.value.isNullOrEmpty()) {
            searchResults.value
        } else {
            searchResults.value?.filter { item ->
                searchQuery.value?.let { query -> item.name.contains(query, true) } ?: false
            }
        }
    }

    fun initializeData(intent: Intent) {
        profileName = intent.getStringExtra("routingNameProfile") ?: profileName

        val routingTypeName = intent.getStringExtra("routingSettingsEditType") ?: ERoutingSettingsType.PROXY.name
        // An absent extra falls back to PROXY, while an unrecognised name keeps the field's
        // current value.
        routingType = ERoutingSettingsType.entries.firstOrNull { it.name == routingTypeName } ?: routingType

        val geoFileTypeName = intent.getStringExtra("routingSettingsGeoFileType") ?: GeoFileType.GEOIP.name
        geoFileType = GeoFileType.entries.firstOrNull { it.name == geoFileTypeName } ?: geoFileType

        viewModelScope.launchWithDefaultHandler(Dispatchers.Main) {
            val routeProfileSettings = repository.getRouteSettings(profileName)
            // Nothing is loaded or published when the profile has no stored settings.
            routeProfileSettings?.let {
                currentRules.clear()
                when (routingType) {
                    ERoutingSettingsType.PROXY -> {
                        currentRules.addAll(it.settings.proxyIp)
                        currentRules.addAll(it.settings.proxyDomain)
                    }
                    ERoutingSettingsType.DIRECT -> {
                        currentRules.addAll(it.settings.directIp)
                        currentRules.addAll(it.settings.directDomain)
                    }
                    ERoutingSettingsType.BLOCK -> {
                        currentRules.addAll(it.settings.blockIp)
                        currentRules.addAll(it.settings.blockDomain)
                    }
                }

                // A profile with a geoFilesSource reads from its own geoFilesDir; otherwise the
                // shared geoDirectory is used.
                val fileToRead = when (geoFileType) {
                    GeoFileType.GEOIP ->
                        if (it.settings.geoFilesSource != null)
                            File(it.settings.geoFilesDir, GeoFileType.GEOIP.fileName)
                        else
                            File(geoDirectory, GeoFileType.GEOIP.fileName)
                    GeoFileType.GEOSITE ->
                        if (it.settings.geoFilesSource != null)
                            File(it.settings.geoFilesDir, GeoFileType.GEOSITE.fileName)
                        else
                            File(geoDirectory, GeoFileType.GEOSITE.fileName)
                }

                try {
                    val result = Libxray.loadGeoFileRuleNames(fileToRead.path)
                    // Drop the two leading and two trailing characters around the quoted names
                    val trimmedResult = result.substring(2).let { s -> s.substring(0, s.length - 2) }
                    // Names are split on the quote-comma-quote sequence left between them after
                    // trimming.
                    val rawNames = trimmedResult.split("\",\"")

                    ruleNames.clear()
                    val prefix = when (geoFileType) {
                        GeoFileType.GEOIP -> "geoip:"
                        GeoFileType.GEOSITE -> "geosite:"
                    }
                    rawNames.forEach {
                        // Names are lowercased and prefixed, so "CN" becomes "geoip:cn", the form
                        // compared against currentRules.
                        ruleNames.add(prefix + it.lowercase())
                    }
                    // Sorting here satisfies buildSectionedList's requirement for grouped first
                    // letters.
                    ruleNames.sort()

                    searchResults.value = buildSectionedList(ruleNames, prefix.length)
                    searchResults.value?.let(resultCallback)
                } catch (e: Throwable) {
                    // Interruption and coroutine cancellation are rethrown so the launched job
                    // ends as cancelled; other errors leave searchResults unchanged.
                    if (e is InterruptedException || e is CancellationException) {
                        throw e
                    } else {
                        e.toString()
                    }
                }
            }
        }
    }
}
