/*
 * After each edit, stores non-empty text as the cache's domain name, saves the cache through the
 * activity's repository and passes code 5 to MessageUtil.sendMsg2UI; an emptied field changes
 * nothing.
 */
package com.cyvizo.ui

import android.text.Editable
import android.text.TextWatcher
import com.cyvizo.dto.RouteSettingsCache
import com.cyvizo.util.MessageUtil

class NameChangeWatcher(val cache: RouteSettingsCache, val activity: RoutingRulesActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val newName = s.toString()
        if (newName.isNotEmpty()) {
            cache.settings.domainName = newName
            activity.routeSettingsRepository.saveCache(cache)
            MessageUtil.sendMsg2UI(activity, 5, "")
        }
    }
}
