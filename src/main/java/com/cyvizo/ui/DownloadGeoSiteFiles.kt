/*
 * Asks the activity's geoFilesManager to download GEOSITE files for the cached settings, reporting
 * to geoSiteListener.
 */
package com.cyvizo.ui

import com.cyvizo.dto.RouteSettingsCache
import com.cyvizo.util.enums.GeoFileType

suspend fun downloadGeoSiteFiles(activity: RoutingRulesActivity, cache: RouteSettingsCache) {
    activity.geoFilesManager.downloadGeoFiles(GeoFileType.GEOSITE, cache, activity.geoSiteListener)
}
