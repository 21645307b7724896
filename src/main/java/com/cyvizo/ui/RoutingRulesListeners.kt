package com.cyvizo.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.lifecycleScope
import com.cyvizo.HappApplication
import com.cyvizo.R
import com.cyvizo.dto.RouteSettings
import com.cyvizo.dto.RouteSettingsCache
import com.cyvizo.dto.enums.EDnsType
import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.util.enums.GeoFileType
import kotlinx.coroutines.Dispatchers

/**
 * Listeners of the routing profile screen. Each stores its change in the shown profile and, when
 * that is the active profile, tells the core service that the routing settings changed.
 */
internal fun RoutingRulesActivity.saveRouting(cache: RouteSettingsCache) {
    val repository = HappApplication.instance.routeSettingsRepository
    repository.saveCache(cache)
    repository.resetProfileIfCurrent(cache.name)
}

/**
 * Applies [change] to the shown profile and saves it only when that changed it, so filling the
 * screen with the stored values saves nothing.
 */
private fun RoutingRulesActivity.saveRoutingIfChanged(cache: RouteSettingsCache, change: RouteSettings.() -> Unit) {
    val before = cache.settings.copy()
    cache.settings.change()
    if (cache.settings != before) saveRouting(cache)
}

/**
 * The refresh icon of a geo file ([type] 0 geoip, 1 geosite) downloads it again from its url. The
 * delete row's listener (the two-argument form) deletes the profile with its files and closes the
 * screen.
 */
class GeoRefreshClickListener(
    private val type: Int,
    private val cache: RouteSettingsCache,
    private val activity: RoutingRulesActivity,
) : View.OnClickListener {
    constructor(cache: RouteSettingsCache, activity: RoutingRulesActivity) : this(DELETE_PROFILE, cache, activity)

    override fun onClick(v: View?) {
        val manager = HappApplication.instance.downloadGeoFilesManager
        activity.lifecycleScope.launchWithDefaultHandler(Dispatchers.Main) {
            when (type) {
                0 -> manager.downloadFiles(GeoFileType.GEOIP, cache, activity.listenerDownloadGeoIpFile)
                1 -> manager.downloadFiles(GeoFileType.GEOSITE, cache, activity.listenerDownloadGeoSiteFile)
                else -> {
                    manager.checkIfProfileRemove(cache)
                    HappApplication.instance.routeSettingsRepository.removeProfile(cache.name)
                    activity.finish()
                }
            }
        }
    }

    private companion object {
        const val DELETE_PROFILE = -1
    }
}

class DomainStrategyListener(
    private val cache: RouteSettingsCache,
    private val activity: RoutingRulesActivity,
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The spinner lists routing_domain_strategy in order; the string itself is stored.
        val strategy = activity.resources.getStringArray(R.array.routing_domain_strategy)[position]
        activity.saveRoutingIfChanged(cache) { domainStrategy = strategy }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}

/**
 * DNS type spinners; the spinner lists EDnsType in declaration order. [store] keeps the type in
 * the profile and [showFields] shows the domain row of the same DNS.
 */
open class DnsTypeListener(
    private val cache: RouteSettingsCache,
    private val activity: RoutingRulesActivity,
    private val store: RouteSettings.(EDnsType) -> Unit,
    private val showFields: RoutingRulesActivity.(EDnsType) -> Unit,
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val type = EDnsType.entries[position]
        activity.showFields(type)
        activity.saveRoutingIfChanged(cache) { store(type) }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}

/** The remote DNS type spinner's listener. */
class RemoteDnsTypeListener(cache: RouteSettingsCache, activity: RoutingRulesActivity) :
    DnsTypeListener(cache, activity, { remoteDnsType = it }, { updateRemoteDnsFieldsVisibility(it) })

/** The domestic DNS type spinner's listener. */
class DomesticDnsTypeListener(cache: RouteSettingsCache, activity: RoutingRulesActivity) :
    DnsTypeListener(cache, activity, { domesticDnsType = it }, { updateDomesticDnsFieldsVisibility(it) })

/** DNS text fields: [store] keeps each edit in the profile, an empty text too. */
open class DnsFieldWatcher(
    private val cache: RouteSettingsCache,
    private val activity: RoutingRulesActivity,
    private val store: RouteSettings.(String) -> Unit,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(s: Editable?) {
        activity.saveRoutingIfChanged(cache) { store(s?.toString().orEmpty()) }
    }
}

/** The remote DNS domain field's watcher. */
class RemoteDomainWatcher(cache: RouteSettingsCache, activity: RoutingRulesActivity) :
    DnsFieldWatcher(cache, activity, { remoteDnsDomain = it })

/** The remote DNS IP field's watcher. */
class RemoteIpWatcher(cache: RouteSettingsCache, activity: RoutingRulesActivity) :
    DnsFieldWatcher(cache, activity, { remoteDnsIp = it })

/** The domestic DNS domain field's watcher. */
class DomesticDomainWatcher(cache: RouteSettingsCache, activity: RoutingRulesActivity) :
    DnsFieldWatcher(cache, activity, { domesticDnsDomain = it })

/** The domestic DNS IP field's watcher. */
class DomesticIpWatcher(cache: RouteSettingsCache, activity: RoutingRulesActivity) :
    DnsFieldWatcher(cache, activity, { domesticDnsIp = it })
