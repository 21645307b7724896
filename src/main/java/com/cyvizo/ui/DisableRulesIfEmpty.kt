/*
 * Deletes the cached route setting, turns off pref_enable_rules once the repository's settings
 * list is empty, then finishes the activity.
 */
package com.cyvizo.ui

import com.cyvizo.dto.RouteSettingsCache

suspend fun disableRulesIfEmpty(activity: RoutingRulesActivity, cache: RouteSettingsCache) {
    activity.routeSettingsRepository.delete(cache.getId())
    if (activity.routeSettingsRepository.routeSettingsList.value.isEmpty()) {
        activity.routeSettingsRepository.getStorage().putBoolean("pref_enable_rules", false)
    }
    activity.finish()
}
