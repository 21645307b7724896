/*
 * Text watcher that copies each non-empty text into the cached settings' domain, writes the cache
 * through the repository and sends message code 5.
 */
package com.cyvizo.ui

import android.text.Editable
import android.text.TextWatcher
import com.cyvizo.dto.RouteSettingsCache
import com.cyvizo.util.MessageUtil

class RouteDomainTextWatcher(
    private val cache: RouteSettingsCache,
    private val activity: RoutingRulesActivity,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        val value = s.toString()
        // Empty text saves nothing, so after the text is cleared the last non-empty domain stays
        // stored.
        if (value.isNotEmpty()) {
            cache.getSettings().setDomain(value)
            activity.routeSettingsRepository.update(cache)
            MessageUtil.sendMessage(activity, 5, "")
        }
    }
}
