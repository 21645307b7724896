/*
 * Keeps a routing cache's name different from its domain name: after each edit, a non-empty name
 * equal to the domain is refused with a toast and trimmed, otherwise it is stored, saved through
 * the activity's repository and code 5 is passed to MessageUtil.sendMsg2UI.
 */
package com.cyvizo.ui

import android.text.Editable
import android.text.TextWatcher
import com.cyvizo.R
import com.cyvizo.dto.RouteSettingsCache
import com.cyvizo.extension.showToast
import com.cyvizo.util.MessageUtil
import com.cyvizo.util.Utils

class DuplicateNameWatcher(val cache: RouteSettingsCache, val activity: RoutingRulesActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val newName = s.toString()
        if (newName.isNotEmpty()) {
            // The match is exact and case-sensitive, so a name differing from the domain only in
            // letter case is accepted.
            if (cache.settings.domainName == newName) {
                activity.showToast(R.string.routing_settings_toast_different_name_domain)
                // Drop the last typed character so the name stays different from the domain
                val newString = activity.binding.etName.text.toString().substring(0, activity.binding.etName.text.toString().length - 1)
                activity.binding.etName.text = Utils.toEditable(newString)
                return
            }
            // Only reached when the non-empty name differs from the domain, so an emptied field
            // leaves the stored name unchanged.
            cache.settings.name = newName
            activity.routeSettingsRepository.saveCache(cache)
            MessageUtil.sendMsg2UI(activity, 5, "")
        }
    }
}
