/*
 * Makes the same GEOSITE call as downloadGeoSiteFiles, with the cache and the activity's
 * geoSiteListener.
 */
package com.cyvizo.ui

import com.cyvizo.dto.RouteSettingsCache
import com.cyvizo.util.enums.GeoFileType

suspend fun refreshGeoSiteFiles(activity: RoutingRulesActivity, cache: RouteSettingsCache) {
    activity.geoFilesManager.downloadGeoFiles(GeoFileType.GEOSITE, cache, activity.geoSiteListener)
}
