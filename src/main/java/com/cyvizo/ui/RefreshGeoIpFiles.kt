/*
 * Makes the same GEOIP call as downloadGeoIpFiles, with the cache and the activity's
 * geoIpListener.
 */
package com.cyvizo.ui

import com.cyvizo.dto.RouteSettingsCache
import com.cyvizo.util.enums.GeoFileType

suspend fun refreshGeoIpFiles(activity: RoutingRulesActivity, cache: RouteSettingsCache) {
    activity.geoFilesManager.downloadGeoFiles(GeoFileType.GEOIP, cache, activity.geoIpListener)
}
