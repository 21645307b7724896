/*
 * Records a picked entry in the view model's currentRules and appends it to one of six lists in
 * the stored routing profile, then saves that profile. The list depends on the routing type and on
 * whether the path is a geosite or a geoip rule. After that it rebuilds the sorted, sectioned
 * search results and passes the filtered list to the view model's result callback.
 */
package com.cyvizo.ui

import com.cyvizo.dto.enums.ERoutingSettingsType
import com.cyvizo.util.enums.GeoFileType

// Adds the picked geo entry to the routing rules of the edited profile and refreshes the results.
internal class SearchSelectionHandler(
    private val activity: RoutingSettingsEditSearchActivity
) : (String) -> Unit {
    override fun invoke(path: String) {
        val viewModel = activity.viewModel
        // A path already in currentRules is ignored, so picking the same entry twice adds it only
        // once.
        if (viewModel.currentRules.contains(path)) {
            return
        }
        viewModel.currentRules.add(path)
        // Any path containing "geosite:" counts as a domain rule. For example, "geosite:example"
        // goes to a Domain list, and every other path goes to an Ip list.
        val geoFileType = if (path.contains("geosite:")) GeoFileType.GEOSITE else GeoFileType.GEOIP
        val profile = viewModel.repository.getRouteSettings(viewModel.profileName)
        // If no profile is stored under profileName, no list changes and nothing is saved, but
        // currentRules already holds the path.
        if (profile != null) {
            when (viewModel.routingType) {
                ERoutingSettingsType.PROXY -> {
                    when (geoFileType) {
                        GeoFileType.GEOSITE -> profile.settings.proxyDomain.add(path)
                        GeoFileType.GEOIP -> profile.settings.proxyIp.add(path)
                    }
                }

                ERoutingSettingsType.DIRECT -> {
                    when (geoFileType) {
                        GeoFileType.GEOSITE -> profile.settings.directDomain.add(path)
                        GeoFileType.GEOIP -> profile.settings.directIp.add(path)
                    }
                }

                ERoutingSettingsType.BLOCK -> {
                    when (geoFileType) {
                        GeoFileType.GEOSITE -> profile.settings.blockDomain.add(path)
                        GeoFileType.GEOIP -> profile.settings.blockIp.add(path)
                    }
                }
            }
            viewModel.repository.saveCache(profile)
        }
        // The prefix length follows the screen's geo file type, not the picked path: 8 for
        // "geosite:" and 6 for "geoip:".
        val length = if (viewModel.geoFileType == GeoFileType.GEOSITE) {
            "geosite:".length
        } else {
            "geoip:".length
        }
        viewModel.ruleNames.sort()
        viewModel.searchResults.value =
            viewModel.buildSectionedList(viewModel.ruleNames, length)
        // A null filter result skips the callback. Otherwise the callback gets a new ArrayList
        // built from the result.
        val filterResults = viewModel.filterResults()
        if (filterResults != null) {
            viewModel.resultCallback.invoke(ArrayList(filterResults))
        }
    }
}
