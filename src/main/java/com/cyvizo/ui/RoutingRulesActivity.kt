/*
 * Shows one profile's routing settings and lets the user edit them. onCreate loads the profile's
 * cached settings, fills the views from them, attaches click, selection and text listeners, and
 * subscribes two download listeners, one for the geoip file and one for the geosite file. The
 * download callbacks spin the refresh icon and show progress. When a download ends, they re-read
 * the settings and rewrite both "last updated" labels through getLastUpdatedText, which checks the
 * download state held by the manager. The loaded cache is kept in routeSettingsCache so that
 * onDestroy can unsubscribe the same listeners; if no cache loads, nothing is bound, registered or
 * removed.
 */
package com.cyvizo.ui

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.cyvizo.HappApplication
import com.cyvizo.R
import com.cyvizo.databinding.ActivityRoutingRulesBinding
import com.cyvizo.dto.DownloadFilesInfo
import com.cyvizo.dto.RouteSettingsCache
import com.cyvizo.dto.enums.EDnsType
import com.cyvizo.extension.formatFileSize
import com.cyvizo.extension.isTelevision
import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.ui.widget.SpinnerDropdownAdapter
import com.cyvizo.util.DownloadGeoFilesManager
import com.cyvizo.util.RouteSettingsRepository
import com.cyvizo.util.Utils
import com.cyvizo.util.enums.GeoFileType
import com.cyvizo.util.enums.StateDownloadFile
import com.cyvizo.util.formatEpochMillis
import com.cyvizo.util.interfaces.DownloadGeoFilesListener
import java.io.File
import kotlinx.coroutines.Dispatchers
import unnamed.ActivityClickListener
import unnamed.CacheClickListener

class RoutingRulesActivity : BaseActivity() {

    /**
     * Both collaborators come from the application instance, so they are set as soon as the
     * activity object is created, before onCreate runs.
     */
    private val routeSettingsRepository: RouteSettingsRepository =
        HappApplication.instance.routeSettingsRepository
    private val geoFilesManager: DownloadGeoFilesManager =
        HappApplication.instance.downloadGeoFilesManager

    /**
     * Assigned in onCreate. Every listener and helper below reads it, so none of them may run
     * before onCreate.
     */
    lateinit var binding: ActivityRoutingRulesBinding
    /**
     * Read from the "profileName" intent extra. It stays null if the extra is missing, and that
     * null is passed to getRouteSettings as it is.
     */
    var profileName: String? = null
    /**
     * Only onDestroy reads this, to find the paths the download listeners were registered under.
     */
    var routeSettingsCache: RouteSettingsCache? = null

    /**
     * Registered in onCreate for the geosite file path of the loaded profile and removed again in
     * onDestroy.
     */
    val listenerDownloadGeoSiteFile = object : DownloadGeoFilesListener {
        override fun onStart() {
            // Any running rotation is cleared before the progress icon is swapped in and spun, so
            // a repeated onStart restarts the spin cleanly.
            binding.ivRefreshGeosite.stopRefreshAnimation()
            binding.ivRefreshGeosite.setImageResource(R.drawable.ic_progress_circle_24dp)
            binding.ivRefreshGeosite.startRefreshAnimation()
            binding.tvGeositeTime.text = getString(R.string.downloading_status, 0)
        }

        // This only updates the progress label. The spinner keeps running here and is stopped in
        // onFinished.
        override fun onProgress(info: DownloadFilesInfo) {
            binding.tvGeositeTime.text = getString(R.string.downloading_status, info.progress)
        }

        // The profileName parameter names the profile whose download ended, which is not always
        // the profile this screen shows.
        override fun onFinished(profileName: String, success: Boolean) {
            binding.ivRefreshGeosite.stopRefreshAnimation()
            binding.ivRefreshGeosite.setImageResource(R.drawable.ic_referesh_24dp)
            // The labels are rebuilt from a fresh read of this screen's own profile, not from the
            // finished one. If that read returns null, the labels keep the last progress text.
            routeSettingsRepository.getRouteSettings(this@RoutingRulesActivity.profileName)?.also { cache ->
                updateGeoFilesLastUpdateAndSize(cache)
            }
            // The active profile is reloaded only when the download failed and the failed profile
            // is the active one.
            if (!success && routeSettingsRepository.getActiveProfileName() == profileName) {
                routeSettingsRepository.reloadActiveProfile()
            }
        }
    }

    /**
     * Mirrors listenerDownloadGeoSiteFile for the geoip icon and label, and is registered under
     * the geoip file path.
     */
    val listenerDownloadGeoIpFile = object : DownloadGeoFilesListener {
        override fun onStart() {
            binding.ivRefreshGeoip.stopRefreshAnimation()
            binding.ivRefreshGeoip.setImageResource(R.drawable.ic_progress_circle_24dp)
            binding.ivRefreshGeoip.startRefreshAnimation()
            binding.tvGeoipTime.text = getString(R.string.downloading_status, 0)
        }

        override fun onProgress(info: DownloadFilesInfo) {
            binding.tvGeoipTime.text = getString(R.string.downloading_status, info.progress)
        }

        override fun onFinished(profileName: String, success: Boolean) {
            binding.ivRefreshGeoip.stopRefreshAnimation()
            binding.ivRefreshGeoip.setImageResource(R.drawable.ic_referesh_24dp)
            routeSettingsRepository.getRouteSettings(this@RoutingRulesActivity.profileName)?.also { cache ->
                updateGeoFilesLastUpdateAndSize(cache)
            }
            // This is the same reload rule as in the geosite listener: only a failed download of
            // the active profile triggers it.
            if (!success && routeSettingsRepository.getActiveProfileName() == profileName) {
                routeSettingsRepository.reloadActiveProfile()
            }
        }
    }

    override fun getToolbar(): Toolbar = binding.toolbar
    /**
     * On TV this places initial focus on the geo settings title row, which onCreate makes
     * focusable in touch mode.
     */
    override fun requestInitialFocus(): Boolean = binding.clGeoSettingsTitle.requestFocus()

    /**
     * Shows the domestic DNS domain row only for DOH and hides it for DOU.
     */
    fun updateDomesticDnsFieldsVisibility(type: EDnsType) {
        when (type) {
            EDnsType.DOU -> {
                binding.clDnsDomesticEditDomain.visibility = View.GONE
                binding.dividerDnsDomesticEditDomain.visibility = View.GONE
            }

            EDnsType.DOH -> {
                binding.clDnsDomesticEditDomain.visibility = View.VISIBLE
                binding.dividerDnsDomesticEditDomain.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows the remote DNS domain row only for DOH and hides it for DOU.
     */
    fun updateRemoteDnsFieldsVisibility(type: EDnsType) {
        when (type) {
            EDnsType.DOU -> {
                binding.clDnsRemoteEditDomain.visibility = View.GONE
                binding.dividerDnsRemoteEditDomain.visibility = View.GONE
            }

            EDnsType.DOH -> {
                binding.clDnsRemoteEditDomain.visibility = View.VISIBLE
                binding.dividerDnsRemoteEditDomain.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The work runs in lifecycleScope on the main dispatcher, so it is dropped once the activity
     * is destroyed. Both labels are rewritten on every call, whichever file changed.
     */
    fun updateGeoFilesLastUpdateAndSize(cache: RouteSettingsCache) {
        lifecycleScope.launchWithDefaultHandler(Dispatchers.Main) {
            binding.tvGeoipTime.text =
                getLastUpdatedText(this@RoutingRulesActivity, cache, GeoFileType.GEOIP)
            binding.tvGeositeTime.text =
                getLastUpdatedText(this@RoutingRulesActivity, cache, GeoFileType.GEOSITE)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Order of checks: a recorded FAILURE or LINK_NOT_CORRECT state wins over any stored
         * timestamp. Otherwise the timestamp for the requested type is used, and "never" is shown
         * when that timestamp is null.
         */
        fun getLastUpdatedText(
            activity: RoutingRulesActivity,
            cache: RouteSettingsCache,
            type: GeoFileType
        ): String {
            // The download entry is matched by the same file path used for listener registration.
            // If no entry matches, state is null and only the timestamps decide.
            val state = activity.geoFilesManager.downloads
                .find {
                    it.path == DownloadGeoFilesManager.getFilePath(type, cache)
                }?.state
            val geositeLastUpdated = cache.settings.geositeUpdateTime
            val geoipLastUpdated = cache.settings.geoipUpdateTime

            return when {
                state == StateDownloadFile.FAILURE -> activity.getString(R.string.last_updated_fail)
                state == StateDownloadFile.LINK_NOT_CORRECT -> activity.getString(R.string.last_updated_link_not_correct)
                // Example: type GEOSITE, no failed download, geositeUpdateTime not null. The
                // result is last_updated_time filled with the formatted time and the size of the
                // file in geoFilesDir. If that file is missing, File.length() returns 0.
                type == GeoFileType.GEOSITE && geositeLastUpdated != null -> activity.getString(
                    R.string.last_updated_time,
                    formatEpochMillis(geositeLastUpdated, 5),
                    formatFileSize(File(cache.settings.geoFilesDir, type.fileName).length())
                )

                type == GeoFileType.GEOIP && geoipLastUpdated != null -> activity.getString(
                    R.string.last_updated_time,
                    formatEpochMillis(geoipLastUpdated, 5),
                    formatFileSize(File(cache.settings.geoFilesDir, type.fileName).length())
                )

                else -> activity.getString(R.string.last_updated_never)
            }
        }

        /**
         * The icon turns one full circle about its own centre every 2000 ms, at constant speed,
         * and repeats until stopRefreshAnimation is called. The activity parameter is not read.
         */
        fun ImageView.startRefreshAnimation(activity: RoutingRulesActivity? = null) {
            val rotateAnimation =
                RotateAnimation(
                    0f,
                    360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
                )
            rotateAnimation.interpolator = LinearInterpolator()
            rotateAnimation.duration = 2000
            rotateAnimation.repeatCount = Animation.INFINITE
            startAnimation(rotateAnimation)
        }

        /**
         * Cancels the running animation, if there is one, and then clears it from the view, so the
         * icon rests at its normal orientation.
         */
        fun ImageView.stopRefreshAnimation(activity: RoutingRulesActivity? = null) {
            animation?.cancel()
            clearAnimation()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRoutingRulesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setBarsParams(binding.root)
        setSupportActionBar(binding.toolbar)
        setTitle(getString(R.string.routing_settings_title))
        profileName = intent.getStringExtra("profileName")

        // Rows are made focusable in touch mode only on TV, so that remote control navigation can
        // land on them.
        val isTv = isTelevision(this)

        binding.clGeoSettingsTitle.isFocusableInTouchMode = isTv
        binding.clGeoSite.isFocusableInTouchMode = isTv

        binding.clGeoIp.isFocusableInTouchMode = isTv

        binding.clEditRules.isFocusableInTouchMode = isTv
        binding.clFakeDnsEnabled.isFocusableInTouchMode = isTv

        binding.clDnsRemoteEditType.isFocusableInTouchMode = isTv

        binding.clDnsRemoteEditDomain.isFocusableInTouchMode = isTv
        binding.clDnsRemoteEditIp.isFocusableInTouchMode = isTv

        binding.clDnsDomesticEditType.isFocusableInTouchMode = isTv
        binding.clDnsDomesticEditDomain.isFocusableInTouchMode = isTv

        binding.clDnsDomesticEditIp.isFocusableInTouchMode = isTv
        binding.clDeleteProfile.isFocusableInTouchMode = isTv


        // If no settings exist for profileName, the let block is skipped. The screen then keeps
        // its layout defaults, and no download listener is registered.
        val cache = routeSettingsRepository.getRouteSettings(profileName)
        routeSettingsCache = cache
        cache?.let {
            binding.llGeoWarning.visibility = if (routeSettingsRepository.shouldShowGeoWarning(it)) {
                View.VISIBLE
            } else {
                View.GONE
            }
            binding.tvTitleTextValue.text = it.name
            binding.clGeoSettingsTitle.setOnClickListener(CacheClickListener(0, it, this))

            binding.clDeleteProfile.setOnClickListener(GeoRefreshClickListener(it, this))
            // The geoip and geosite listeners are keyed by their file paths, and onDestroy must
            // remove them for the same cache.
            geoFilesManager.registerListener(
                DownloadGeoFilesManager.getFilePath(GeoFileType.GEOIP, it),
                listenerDownloadGeoIpFile
            )
            geoFilesManager.registerListener(
                DownloadGeoFilesManager.getFilePath(GeoFileType.GEOSITE, it),
                listenerDownloadGeoSiteFile
            )

            binding.clGeoIp.setOnClickListener(CacheClickListener(2, it, this))
            binding.clGeoSite.setOnClickListener(CacheClickListener(3, it, this))

            binding.ivRefreshGeoip.setOnClickListener(GeoRefreshClickListener(type = 0, it, this))
            binding.ivRefreshGeosite.setOnClickListener(GeoRefreshClickListener(type = 1, it, this))

            binding.clEditRules.setOnClickListener(ActivityClickListener(this, 0))
            binding.clDomainStrategySpinner.setOnClickListener(ActivityClickListener(this, 1))


            val domainStrategyStrings = resources.getStringArray(R.array.routing_domain_strategy)
            binding.spinnerDomainStrategy.adapter =
                SpinnerDropdownAdapter(this, layoutInflater, binding.spinnerDomainStrategy, domainStrategyStrings)
            // indexOf returns -1 when the stored strategy is not in the array; the selection then
            // falls back to the position of "IPIfNonMatch". Example: a stored "AsIs" that is in
            // the array selects its own index.
            binding.spinnerDomainStrategy.setSelection(
                domainStrategyStrings.indexOf(it.settings.domainStrategy).takeIf { index -> index > -1 }
                    ?: domainStrategyStrings.indexOf("IPIfNonMatch")
            )
            // The selection listener is attached after setSelection, so the initial selection is
            // made before this listener is in place.
            binding.spinnerDomainStrategy.onItemSelectedListener = DomainStrategyListener(it, this)
            binding.clFakeDnsEnabled.setOnClickListener(ActivityClickListener(this, 2))


            binding.cscFakeDnsEnabled.isChecked = it.settings.fakeDnsEnabled
            binding.cscFakeDnsEnabled.setOnClickListener(CacheClickListener(it, this))

            binding.clDnsRemoteEditType.setOnClickListener(ActivityClickListener(this, 3))


            // The strings are built from EDnsType.entries in declaration order, so a spinner
            // position equals the enum ordinal, which is what the setSelection call below relies
            // on.
            val remoteDnsTypeStrings = EDnsType.entries.map { it.text }.toTypedArray()
            binding.spinnerRemoteType.adapter =
                SpinnerDropdownAdapter(this, layoutInflater, binding.spinnerRemoteType, remoteDnsTypeStrings)
            binding.spinnerRemoteType.setSelection(
                it.settings.remoteDnsType.ordinal
            )
            // The domain row's visibility is set from the stored type here, because the selection
            // listener is only attached on the next line.
            updateRemoteDnsFieldsVisibility(it.settings.remoteDnsType)
            binding.spinnerRemoteType.onItemSelectedListener = RemoteDnsTypeListener(it, this)

            binding.clDnsRemoteEditDomain.setOnClickListener(ActivityClickListener(this, 4))

            // The watcher is added before setText, so filling in the stored value also passes
            // through the watcher.
            binding.etDnsRemoteDomain.addTextChangedListener(RemoteDomainWatcher(it, this))
            binding.etDnsRemoteDomain.setText(Utils.toEditable(it.settings.remoteDnsDomain))

            binding.clDnsRemoteEditIp.setOnClickListener(ActivityClickListener(this, 5))

            binding.etDnsRemoteEditIp.addTextChangedListener(RemoteIpWatcher(it, this))
            binding.etDnsRemoteEditIp.setText(Utils.toEditable(it.settings.remoteDnsIp))

            binding.clDnsDomesticEditType.setOnClickListener(ActivityClickListener(this, 6))

            // This uses the same enum-order mapping as the remote spinner, so the domestic
            // selection can also use the ordinal directly.
            val domesticDnsTypeStrings = EDnsType.entries.map { it.text }.toTypedArray()
            binding.spinnerDomesticType.adapter =
                SpinnerDropdownAdapter(this, layoutInflater, binding.spinnerDomesticType, domesticDnsTypeStrings)
            binding.spinnerDomesticType.setSelection(
                it.settings.domesticDnsType.ordinal
            )
            updateDomesticDnsFieldsVisibility(it.settings.domesticDnsType)
            binding.spinnerDomesticType.onItemSelectedListener = DomesticDnsTypeListener(it, this)

            binding.clDnsDomesticEditDomain.setOnClickListener(ActivityClickListener(this, 7))

            binding.etDnsDomesticDomain.addTextChangedListener(DomesticDomainWatcher(it, this))
            binding.etDnsDomesticDomain.setText(Utils.toEditable(it.settings.domesticDnsDomain))

            binding.clDnsDomesticEditIp.setOnClickListener(ActivityClickListener(this, 8))

            binding.etDnsDomesticEditIp.addTextChangedListener(DomesticIpWatcher(it, this))
            binding.etDnsDomesticEditIp.setText(Utils.toEditable(it.settings.domesticDnsIp))


            binding.tvGeoipUrl.text = it.settings.geoipUrl
            binding.tvGeositeUrl.text = it.settings.geositeUrl

            // This fills the geoip and geosite status labels for the first time, after which the
            // download listeners keep them current.
            updateGeoFilesLastUpdateAndSize(it)
        }
    }

    /**
     * This removal runs only when a cache was loaded in onCreate, which is exactly when the
     * listeners were registered. The manager is asked to drop them by file type and cache instead
     * of by the path used at registration.
     */
    override fun onDestroy() {
        super.onDestroy()
        val cache = routeSettingsCache
        if (cache != null) {
            geoFilesManager.removeListener(
                GeoFileType.GEOSITE,
                cache,
                listenerDownloadGeoSiteFile
            )
            geoFilesManager.removeListener(
                GeoFileType.GEOIP,
                cache,
                listenerDownloadGeoIpFile
            )
        }
    }
}
