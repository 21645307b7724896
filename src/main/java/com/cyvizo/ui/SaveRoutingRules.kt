/*
 * Saves the rule text under the cached settings' id. It hands the repository an ItemListener built
 * with the number 1, the activity, the cache and the text.
 */
package com.cyvizo.ui

import com.cyvizo.dto.RouteSettingsCache
import unnamed.ItemListener

suspend fun saveRoutingRules(activity: RoutingRulesActivity, cache: RouteSettingsCache, text: String) {
    activity.routeSettingsRepository.saveRules(cache.getId(), text, ItemListener(1, activity, cache, text))
}
