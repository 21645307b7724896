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
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Empty text is ignored, so clearing the field keeps the previously saved name.
     */
    override fun afterTextChanged(s: Editable?) {
        val value = s.toString()
        if (value.isNotEmpty()) {
            // A value equal to the domain is rejected and its last character is removed again
            if (cache.getSettings().getDomain() == value) {
                activity.toast(R.string.routing_settings_toast_different_name_domain)
                val text = activity.binding.nameInput.text.toString()
                // Drops only the last character, undoing the keystroke that made the name match
                // the domain.
                activity.binding.nameInput.text =
                    Utils.toEditable(text.substring(0, text.length - 1))
                return
            }

            cache.getSettings().setName(value)
            activity.routeSettingsRepository.update(cache)
            MessageUtil.sendMessage(activity, 5, "")
        }
    }
}
