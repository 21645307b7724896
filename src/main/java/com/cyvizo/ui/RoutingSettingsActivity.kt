/*
 * Shows routing settings for the profile named by the "routingNameProfile" extra: a switch sets
 * global proxying for that profile, and the Proxy, Direct and Block rows each open
 * RoutingSettingsEditActivity for it. A switch change is saved at once, then resetProfileIfCurrent
 * is called with the cache name. On TV devices the rows are focusable in touch mode so a remote
 * can move between them.
 */
package com.cyvizo.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.cyvizo.HappApplication
import com.cyvizo.R
import com.cyvizo.databinding.ActivityRoutingSettingsBinding
import com.cyvizo.dto.enums.ERoutingSettingsType
import com.cyvizo.extension.isTelevision
import com.cyvizo.feature.routing.settings.RoutingSettingsEditActivity

class RoutingSettingsActivity : BaseActivity() {

    private lateinit var binding: ActivityRoutingSettingsBinding
    /**
     * Resolved on first access, which happens inside onCreate when the profile's cache is loaded.
     */
    private val routeSettingsRepository by lazy { HappApplication.instance.routeSettingsRepository }

    override fun getToolbar(): Toolbar = binding.toolbar
    override fun requestInitialFocus() = binding.clProxyEditSwitch.requestFocus()

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRoutingSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setBarsParams(binding.root)
        setSupportActionBar(binding.toolbar)
        title = getString(R.string.routing_activity_title)
        // May be null; it is passed unchanged to the repository lookup and to every edit intent.
        val profile = intent.getStringExtra("routingNameProfile")

        // The Proxy, Direct and Block rows open the same screen with the same profile, each on
        // its own list.
        val proxyEditIntent = { type: ERoutingSettingsType ->
            Intent(this, RoutingSettingsEditActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("routingNameProfile", profile)
                putExtra("routingSettingsEditType", type.name)
            }
        }

        val isTv = isTelevision(this@RoutingSettingsActivity)
        // With focusable-in-touch-mode on, the first tap only focuses a view, so it is enabled
        // just on TV and taps on phones click at once.
        binding.clProxyEditSwitch.isFocusableInTouchMode = isTv
        binding.clProxy.isFocusableInTouchMode = isTv
        binding.clDirect.isFocusableInTouchMode = isTv
        binding.clBlock.isFocusableInTouchMode = isTv

        binding.clProxyEditSwitch.setOnClickListener {
            // Goes through the switch's own click handling, so tapping the row and tapping the
            // switch save the setting the same way.
            binding.cscProxyGlobal.performClick()
        }

        val cache = routeSettingsRepository.getRouteSettings(profile)
        // With no cache for the profile, the switch keeps its layout default and has no listener,
        // so toggling it stores nothing.
        if (cache != null) {
            binding.cscProxyGlobal.isChecked = cache.settings.isProxyGlobal
            binding.cscProxyGlobal.setOnClickListener {
                // The switch has already toggled before its click listener runs, so isChecked is
                // the new value.
                cache.settings.isProxyGlobal = binding.cscProxyGlobal.isChecked
                routeSettingsRepository.saveCache(cache)
                routeSettingsRepository.resetProfileIfCurrent(cache.name)
            }
        }

        binding.clProxy.setOnClickListener {
            startActivity(proxyEditIntent(ERoutingSettingsType.PROXY))
        }

        binding.clDirect.setOnClickListener {
            startActivity(proxyEditIntent(ERoutingSettingsType.DIRECT))
        }

        binding.clBlock.setOnClickListener {
            startActivity(proxyEditIntent(ERoutingSettingsType.BLOCK))
        }

    }
}
