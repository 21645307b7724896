/*
 * Text watcher that saves each non-empty text as the cached settings' name, writes the cache and
 * sends message code 5. Before every edit, beforeTextChanged records the old text and the edit's
 * start. When a name would equal the stored domain, afterTextChanged uses that record to undo the
 * edit.
 */
package com.cyvizo.ui

import android.text.Editable
import android.text.TextWatcher
import com.cyvizo.R
import com.cyvizo.dto.RouteSettingsCache
import com.cyvizo.extension.toast
import com.cyvizo.util.MessageUtil
import com.cyvizo.util.Utils

class RouteNameTextWatcher(
    private val cache: RouteSettingsCache,
    private val activity: RoutingRulesActivity,
) : TextWatcher {
    /**
     * Text and edit start from the latest beforeTextChanged call, used only to undo a rejected
     * edit.
     */
    private var previousText = ""
    private var previousCursor = 0

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        previousText = s.toString()
        previousCursor = start
    }
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        val value = s.toString()
        if (value.isNotEmpty()) {
            // A value equal to the domain is rejected and the edit that made it is undone
            if (cache.getSettings().getDomain() == value) {
                activity.toast(R.string.routing_settings_toast_different_name_domain)
                val text = previousText
                val cursor = previousCursor
                activity.binding.nameInput.text = Utils.toEditable(text)
                // The cursor goes back to where the rejected edit began; e.g. an insert at index 4
                // puts it back at 4.
                activity.binding.nameInput.setSelection(cursor)
                return
            }

            // Empty text is skipped, so the last non-empty name stays stored.
            cache.getSettings().setName(value)
            activity.routeSettingsRepository.update(cache)
            MessageUtil.sendMessage(activity, 5, "")
        }
    }
}
