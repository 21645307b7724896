/*
 * Asks the activity's geoFilesManager to download GEOIP files for the cached settings, reporting
 * to geoIpListener.
 */
package com.cyvizo.ui

import com.cyvizo.dto.RouteSettingsCache
import com.cyvizo.util.enums.GeoFileType

suspend fun downloadGeoIpFiles(activity: RoutingRulesActivity, cache: RouteSettingsCache) {
    activity.geoFilesManager.downloadGeoFiles(GeoFileType.GEOIP, cache, activity.geoIpListener)
}
