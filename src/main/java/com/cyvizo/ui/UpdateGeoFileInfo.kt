/*
 * Fills the routing rules screen's GeoIP and GeoSite last-updated labels for a cache and shows the
 * geo files section only when the repository reports geo files for it.
 */
package com.cyvizo.ui

import androidx.core.view.isVisible
import com.cyvizo.dto.RouteSettingsCache
import com.cyvizo.util.enums.GeoFileType

fun updateGeoFileInfo(activity: RoutingRulesActivity, cache: RouteSettingsCache) {
    activity.binding.tvGeoipInfo.text = activity.getLastUpdatedText(cache, GeoFileType.GEOIP)
    activity.binding.tvGeositeInfo.text = activity.getLastUpdatedText(cache, GeoFileType.GEOSITE)

    activity.binding.llGeoFiles.isVisible = activity.routeSettingsRepository.hasGeoFiles(cache)
}
