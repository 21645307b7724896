/*
 * Spinner listener that turns the selected position into a string from the routing_domain_strategy
 * array. It stores that string in the cached settings, writes the cache through the activity's
 * repository and sends message code 5.
 */
package com.cyvizo.ui

import android.view.View
import android.widget.AdapterView
import com.cyvizo.R
import com.cyvizo.dto.RouteSettingsCache
import com.cyvizo.util.MessageUtil
import com.cyvizo.util.UIUtil

class DomainStrategySpinnerListener(
    private val cache: RouteSettingsCache,
    private val activity: RoutingRulesActivity,
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A negative position is never used as an index: the layout gets the spinner mask and
        // nothing is saved.
        if (position < 0) {
            UIUtil.setSpinnerMask(activity.binding.domainStrategyLayout, activity.binding.root, activity.resources)
            return
        }
        UIUtil.setupRootView(activity.binding.root)

        val domainStrategyList = activity.resources.getStringArray(R.array.routing_domain_strategy).toList()
        // The position indexes the array directly, so the spinner items must keep the array's
        // order; e.g. position 2 stores the third string.
        val domainStrategy = domainStrategyList[position]
        cache.getSettings().setDomainStrategy(domainStrategy)
        activity.routeSettingsRepository.update(cache)
        MessageUtil.sendMessage(activity, 5, "")
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        UIUtil.setupRootView(activity.binding.root)
    }
}
