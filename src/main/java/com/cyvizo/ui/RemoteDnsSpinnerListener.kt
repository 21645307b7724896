/*
 * Spinner listener that turns the selected position into an EDnsType. It updates the activity's
 * remote DNS fields for that type, stores the type in the cached settings, writes the cache and
 * sends message code 5.
 */
package com.cyvizo.ui

import android.view.View
import android.widget.AdapterView
import com.cyvizo.dto.RouteSettingsCache
import com.cyvizo.dto.enums.EDnsType
import com.cyvizo.util.MessageUtil
import com.cyvizo.util.UIUtil

class RemoteDnsSpinnerListener(
    private val cache: RouteSettingsCache,
    private val activity: RoutingRulesActivity,
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A negative position is never used as an index; the layout is masked instead.
        if (position < 0) {
            UIUtil.setSpinnerMask(activity.binding.remoteDnsLayout, activity.binding.root, activity.resources)
            return
        }
        UIUtil.setupRootView(activity.binding.root)

        // Position 0 maps to the first declared constant, so the spinner's item order must follow
        // the enum's.
        val dnsType = EDnsType.entries[position]
        activity.updateRemoteDnsFieldsVisibility(dnsType)

        cache.getSettings().setRemoteDnsType(dnsType)
        activity.routeSettingsRepository.update(cache)
        MessageUtil.sendMessage(activity, 5, "")
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        UIUtil.setupRootView(activity.binding.root)
    }
}
