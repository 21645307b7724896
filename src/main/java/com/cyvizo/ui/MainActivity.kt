/*
 * Runs the main screen of a VPN client: it lists subscription groups and their servers, imports
 * configs from files, the clipboard, deep links and subscription URLs, and starts or stops the
 * core service from the power button. Imports enter importBatchConfig, which tries the text raw,
 * then decoded, then parsed, and lets onImportResult stop special results. For new or matched
 * subscriptions it hands each one to importConfigViaSub, which downloads the content and feeds it
 * back into importBatchConfig under that subscription's id. Starting goes from requestVpnStart
 * through the VPN consent screen when needed to startCoreService. View model LiveData and flows
 * drive the list and the power button, and MMKV stores hold settings, subscriptions and the
 * selected server.
 */
package com.cyvizo.ui

import android.animation.ValueAnimator
import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.util.TypedValueCompat
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import coil3.load
import coil3.request.transitionFactory
import coil3.size.Scale
import coil3.transition.CrossfadeTransition
import com.google.gson.Gson
import com.cyvizo.HappApplication
import com.cyvizo.R
import com.cyvizo.databinding.ActivityMainBinding
import com.cyvizo.domain.check_extra.CheckExtraIdsInteractor
import com.cyvizo.domain.store_setting.StoreSettingsInteractor
import com.cyvizo.dto.CoreRoutingError
import com.cyvizo.dto.DownloadFilesInfo
import com.cyvizo.dto.HWID
import com.cyvizo.dto.ImportResult
import com.cyvizo.dto.ResultImportProfile
import com.cyvizo.dto.ServersCache
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.dto.enums.EDeeplinkType
import com.cyvizo.dto.enums.SubscriptionAutoConnectType
import com.cyvizo.extension.launchSafe
import com.cyvizo.extension.registerReceiverCompat
import com.cyvizo.extension.toast
import com.cyvizo.extension.toastMessage
import com.cyvizo.feature.main.ui.adapter.ConfigGroupRecyclerAdapter
import com.cyvizo.feature.proxy.PerAppProxyActivity
import com.cyvizo.feature.report.ReportActivity
import com.cyvizo.feature.routing.profile.RoutingProfilesActivity
import com.cyvizo.feature.subscription_edit.DialogSubscriptionEditFragment
import com.cyvizo.feature.subscription_edit.DialogSubscriptionEditFragmentListener
import com.cyvizo.feature.subscription_settings.SubscriptionSettingsActivity
import com.cyvizo.feature.subscription_sync.SubscriptionSyncDialogFragment
import com.cyvizo.feature.vpn_settings.VpnSettingsActivity
import com.cyvizo.interfaces.ConfigGroupActionsListener
import com.cyvizo.interfaces.ImportConfigViaSubResultListener
import com.cyvizo.interfaces.MainActivityActionsListener
import com.cyvizo.service.XRayServiceManager
import com.cyvizo.ui.dialog_fragments.BaseDialogFragment
import com.cyvizo.ui.dialog_fragments.DialogCoreRoutingErrorFragment
import com.cyvizo.ui.foundation.SpacingDecorator
import com.cyvizo.ui.foundation.dpad.DPadFocusManager
import com.cyvizo.util.ApiManager
import com.cyvizo.util.DownloadGeoFilesManager
import com.cyvizo.util.HappConfigManager
import com.cyvizo.util.MessageUtil
import com.cyvizo.util.MmkvManager
import com.cyvizo.util.RouteSettingsRepository
import com.cyvizo.util.StorageUtil
import com.cyvizo.util.UpdateUtil
import com.cyvizo.util.Utils
import com.cyvizo.util.interfaces.DownloadGeoFilesListener
import com.cyvizo.util.interfaces.MainActivityCallListener
import com.cyvizo.viewmodel.MainViewModel
import com.cyvizo.viewmodel.MainViewModel.AntiFilterState
import com.tbruyelle.rxpermissions.RxPermissions
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Serves as the listener for the config-group adapter, the subscription edit dialog, the sync
 * dialog and main-activity actions, so those components call back into the import, ping, delete
 * and connect methods below. binding is assigned in onCreate and must be set before any lazy
 * member that reads it is first touched.
 */
class MainActivity : BaseActivity(), ConfigGroupActionsListener,
    DialogSubscriptionEditFragmentListener, MainActivityActionsListener,
    SubscriptionSyncDialogFragment.Listener {
    private lateinit var binding: ActivityMainBinding

    /**
     * Created on first use. A tap on a server row is routed through adapterActionsListener, so
     * selection and reconnect handling stay in one place.
     */
    val configGroupAdapter: ConfigGroupRecyclerAdapter by lazy {
        ConfigGroupRecyclerAdapter(onConfigAction = { guid -> adapterActionsListener.onServerClick(guid) })
    }

    private val adapterActionsListener by lazy {
        object : MainActivityAdapterActionsListener(this@MainActivity) {
            /**
             * Selecting a server while the tunnel is up restarts the connection so the new server
             * takes effect. notifyDataSetChanged redraws the selection mark on every row.
             */
            override fun onServerClick(guid: String) {
                viewModel.selectServer(guid)
                configGroupAdapter.notifyDataSetChanged()
                if (viewModel.isRunning()) {
                    restartConnection()
                }
            }

            override fun onPingServerClick(guid: String) {
                this@MainActivity.onPingServerClick(guid)
            }

            override fun onDeleteServerClick(guid: String) {
                this@MainActivity.onDeleteServerClick(guid)
            }
        }
    }

    /**
     * The three MMKV stores may be null. Every read below falls back to a default through the safe
     * call, so a missing store behaves like unset preferences.
     */
    private val mainStorage: MMKV? by lazy { MmkvManager.mainStorage() }
    private val subscriptionStorage: MMKV? by lazy { MmkvManager.subscriptionStorage() }
    val settingsStorage: MMKV? by lazy { MmkvManager.settingsStorage() }

    private val storageUtil: StorageUtil by lazy { StorageUtil(this) }
    /**
     * Receives the result of the system VPN consent screen opened by requestVpnStart. Only an
     * accepted prompt starts the core service; a declined one leaves everything stopped. It is
     * registered as a field so it exists before the activity starts, as the Activity Result API
     * requires.
     */
    private val vpnPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            startCoreService()
        }
    }
    /**
     * Each emission is collected in setupViewModel and reloads the server list on the main
     * dispatcher.
     */
    private val refreshEvents = MutableSharedFlow<Unit>()
    val viewModel: MainViewModel by viewModels()
    private val updateUtil = UpdateUtil()
    private val launchPending = AtomicBoolean(true)

    /**
     * Application-wide instances read once at construction. The geo-file manager keeps the two
     * download listeners from checkDownloadGeoFiles until onPause removes them.
     */
    private val downloadGeoFilesManager: DownloadGeoFilesManager =
        HappApplication.instance.downloadGeoFilesManager
    private val routeSettingsRepository: RouteSettingsRepository =
        HappApplication.instance.routeSettingsRepository
    private val storeSettingsInteractor: StoreSettingsInteractor =
        HappApplication.instance.storeSettingsInteractor
    private val importing = AtomicBoolean(false)

    /**
     * Both geo-file listeners ignore progress. onStart only reveals the toolbar status text.
     * onFinished hides it only after checkStateFinishDownloadGeoFiles finds that the manager no
     * longer reports the profile as downloading.
     */
    private val ipDownloadListener =
        object : DownloadGeoFilesListener {
            override fun onProgress(info: DownloadFilesInfo) = Unit

            override fun onFinished(profileName: String, success: Boolean) {
                checkStateFinishDownloadGeoFiles(profileName)
            }

            override fun onStart() {
                showAnimStartDownload(null)
            }
        }

    private val siteDownloadListener =
        object : DownloadGeoFilesListener {
            override fun onProgress(info: DownloadFilesInfo) = Unit

            override fun onFinished(profileName: String, success: Boolean) {
                checkStateFinishDownloadGeoFiles(profileName)
            }

            override fun onStart() {
                showAnimStartDownload(null)
            }
        }

    /**
     * Lets the view model drive this activity's dialogs and imports. It is attached in onCreate
     * right after setupViewModel.
     */
    private val mainActivityCallListener = object : MainActivityCallListener {
        // The routing error dialog gets the failing file and section names as fragment arguments
        // under fixed keys, so it can read them back after recreation.
        override fun showCoreRoutingError(error: CoreRoutingError) {
            val fileName = error.fileName
            val sectionsName = error.sectionsName
            val fragment = DialogCoreRoutingErrorFragment()
            val args = Bundle()
            args.putString("core_routing_file_name", fileName)
            args.putString("core_routing_sections_name", sectionsName)
            fragment.arguments = args
            BaseDialogFragment.show(
                supportFragmentManager,
                fragment,
                "DialogCoreRoutingErrorFragment",
                R.id.fragment_container_view
            )
        }

        override fun dismissSubscriptionUpdateProgress() {
            DialogSubscriptionUpdateProgress.dismiss(supportFragmentManager)
        }

        override fun onProfileImported(profile: ResultImportProfile) {
            checkDownloadGeoFiles(profile)
        }

        override fun showSubscriptionUpdateProgress() {
            DialogSubscriptionUpdateProgress.show(
                supportFragmentManager,
                DialogSubscriptionUpdateProgress.State.UPDATING
            )
        }

        // A reserve update is a forced, silent re-download. No progress dialog is shown here, and
        // the caller learns of completion only through listener.onFinish.
        override fun onReserveUpdate(
            subId: String,
            subItem: SubscriptionItem,
            listener: ImportConfigViaSubResultListener
        ) {
            importConfigViaSub(
                subId = subId,
                subItem = subItem,
                forceUpdate = true,
                silent = true,
                listener = listener
            )
        }
    }

    /**
     * Built lazily on first access in onCreate, after binding is assigned. Touching it earlier
     * would read an uninitialised lateinit binding and throw.
     */
    private val dPadFocusManager by lazy {
        ActivityFocusManager(this, binding)
    }

    /**
     * Set in startCoreService and cleared by stopAnimCircle. The tunnel-state collector in
     * setupViewModel winds the circle down only while this is true.
     */
    private var isCircleAnimating = false
    /**
     * Replaced with a new animator each time startAnimCircle or stopAnimCircle runs.
     */
    var circleAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 360f)

    /**
     * The picked file is read inside a coroutine because checkFileForImport suspends. A cancelled
     * picker or a result without data does nothing.
     */
    private val fileImportLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val data = result.data
        if (result.resultCode == RESULT_OK && data != null) {
            lifecycleScope.launchSafe {
                checkFileForImport(data)
            }
        }
    }

    init {
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                viewModel.reloadServerList()
            }
        }
    }

    /** Reads the picked file; `.json` files are imported as a custom config, anything else as share links. */
    suspend fun checkFileForImport(intent: Intent): Boolean {
        val data = intent.data ?: return false
        // The result is true whenever the stream could be opened, whatever the import reported. A
        // URI without data, or a provider that returns no stream, gives false. Only the URI path's
        // suffix is checked, so a content URI not ending in .json is imported as share links.
        return contentResolver.openInputStream(data)?.use { stream ->
            val text = stream.bufferedReader().readLines().joinToString("\n")
            val path = data.path
            if (path != null && path.endsWith(".json")) {
                importJsonText(text)
                Unit
            } else {
                importBatchConfig(text)
            }
        } != null
    }

    /**
     * Runs once per onCreate. Example: with connect on open and LOWEST_DELAY, every server guid of
     * the opened group goes into lowestDelayCandidates, a callback starts the VPN if it is still
     * off, and only that group is pinged. pingStarted then keeps the generic ping-all from running
     * a second test.
     */
    private suspend fun extraFeatures() {
        val connectOnOpen = settingsStorage?.decodeBool("pref_connect_on_open_subscription", false) == true
        val pingOnOpen = settingsStorage?.decodeBool("pref_ping_on_open_subscription", false) == true
        // A missing settings store falls back to LAST_USED.
        val autoConnectType = SubscriptionAutoConnectType.fromValue(
            settingsStorage?.decodeInt("pref_connect_to_subscription", SubscriptionAutoConnectType.LAST_USED.ordinal)
                ?: SubscriptionAutoConnectType.LAST_USED.ordinal
        )
        var pingStarted = false
        val configGroup = viewModel.getOpenedConfigGroup()
        if (configGroup != null) {
            if (connectOnOpen && autoConnectType == SubscriptionAutoConnectType.LOWEST_DELAY) {
                viewModel.lowestDelayCandidates.clear()
                for (server in configGroup.configs) {
                    viewModel.lowestDelayCandidates.add(server.guid)
                }
                viewModel.onLowestDelayFound = {
                    if (!viewModel.isRunning()) {
                        requestVpnStart()
                    }
                }
                pingStarted = true
                viewModel.testAllRealPing(configGroup.subId)
            } else if (connectOnOpen && autoConnectType == SubscriptionAutoConnectType.LAST_USED) {
                // LAST_USED connects to the opened group's selected server. With none selected,
                // autoConnect does nothing.
                autoConnect(configGroup.configs.firstOrNull { it.isSelected })
            }
        }
        if (pingOnOpen && !pingStarted) {
            viewModel.testAllRealPing(null)
        }
        // Subscriptions are read on the IO dispatcher, then updated one by one from index 0 by
        // updateAllSub, which keeps one progress dialog up for the whole chain.
        if (settingsStorage?.decodeBool("pref_open_auto_update_subscription", false) == true) {
            val subscriptions = withContext(Dispatchers.IO) { MmkvManager.decodeSubscriptions() }
            if (subscriptions.isNotEmpty()) updateAllSub(subscriptions, 0, subscriptions.size)
        }
    }

    /**
     * The image is swapped only when the 100 ms fade-out ends, and a 100 ms fade-in follows, so
     * the change is never visible mid-fade.
     */
    private fun setPowerButtonImageWithAnimation(isRunning: Boolean) {
        val fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out)
        val fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in)
        fadeIn.duration = 100
        fadeOut.duration = 100
        fadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) = Unit

            override fun onAnimationEnd(animation: Animation) {
                updatePowerButtonImage(isRunning)
                binding.btnPower.startAnimation(fadeIn)
            }

            override fun onAnimationRepeat(animation: Animation) = Unit
        })
        binding.btnPower.startAnimation(fadeOut)
    }

    /**
     * View changes are posted to the main dispatcher. The geo listeners pass null, which only
     * shows the text; a profile name also sets, fits and widens it.
     */
    private fun showAnimStartDownload(profileName: String?) {
        lifecycleScope.launchSafe(Dispatchers.Main) {
            binding.toolbarGeoFilesText.visibility = View.VISIBLE
            if (profileName != null) {
                animateToolbarGeoFilesText(profileName)
            }
        }
    }

    private fun showAnimEndDownload() {
        lifecycleScope.launchSafe(Dispatchers.Main) {
            binding.toolbarGeoFilesText.visibility = View.GONE
        }
    }

    /**
     * On the main dispatcher, asks the manager whether that profile is still downloading, and
     * hides the text only when it is not.
     */
    private fun checkStateFinishDownloadGeoFiles(profileName: String) {
        lifecycleScope.launchSafe(Dispatchers.Main) {
            if (!downloadGeoFilesManager.isDownloading(profileName)) {
                showAnimEndDownload()
            }
        }
    }

    /** Lets the running circle finish its current turn instead of stopping abruptly. */
    private fun stopAnimCircle() {
        isCircleAnimating = false
        // The angle is read before cancelling, so the wind-down starts where the circle currently
        // is.
        val currentAngle = circleAnimator.animatedValue as Float
        // The play time of the current turn only: the running circle repeats 1000 ms turns.
        val currentPlayTime = circleAnimator.currentPlayTime % 1000L
        circleAnimator.cancel()
        circleAnimator = ValueAnimator.ofFloat(currentAngle, 360f)
        // Example: 2350 ms into the spin leaves 350 ms of play time in the current turn. The new
        // animator then runs 650 ms from the current angle to 360, decelerating.
        val remainingTime = 1000L - currentPlayTime
        if (remainingTime > 0L) {
            circleAnimator.duration = remainingTime
            circleAnimator.interpolator = DecelerateInterpolator()
            circleAnimator.addUpdateListener {
                binding.btnPowerCircle.rotation = it.animatedValue as Float
            }
            circleAnimator.start()
        }
    }

    /**
     * Does nothing when no server is given or the tunnel is already up. Otherwise the stored
     * selection changes first, so startCoreService picks this server.
     */
    private fun autoConnect(server: ServersCache?) {
        if (server != null && !viewModel.isRunning()) {
            viewModel.selectServer(server.guid)
            lifecycleScope.launch(Dispatchers.Main) {
                requestVpnStart()
            }
        }
    }

    /**
     * Fits the geo-file status text into the toolbar's left side. The room is the left side's
     * width minus the settings button's width and start margin, the text's start margin and its
     * end padding.
     */
    fun fitToolbarGeoFilesText() {
        val text = binding.toolbarGeoFilesText

        val minTextSizeSp = 8f
        var currentTextSizeSp = TypedValueCompat.pxToSp(
            text.textSize,
            text.resources.displayMetrics
        )

        // Example: a 600 px left side, a 16 px button margin, a 48 px button, an 8 px text margin
        // and 8 px padding leave 520 px.
        val maxTextWidth =
            binding.toolbarLeftSide.width -
                    ((binding.toolbarMainSettings.layoutParams as? ViewGroup.MarginLayoutParams)
                        ?.marginStart ?: 0) -
                    binding.toolbarMainSettings.width -
                    ((text.layoutParams as? ViewGroup.MarginLayoutParams)
                        ?.marginStart ?: 0) -
                    binding.toolbarGeoFilesText.paddingEnd

        setToolbarGeoFilesTextSize(14f)
        // Shrink the text one sp at a time until it fits
        while (true) {
            setToolbarGeoFilesTextSize(
                textSizeSp = currentTextSizeSp,
            )
            currentTextSizeSp -= 1f
            if (
                binding.toolbarGeoFilesText.measuredWidth <= maxTextWidth ||
                !(currentTextSizeSp > minTextSizeSp)
            ) {
                break
            }
        }
    }

    /**
     * A stopped server is reported through onFailedToReceiveData on the main dispatcher.
     */
    override fun onServerStopped() {
        lifecycleScope.launchSafe(Dispatchers.Main) {
            onFailedToReceiveData(this@MainActivity)
        }
    }

    /**
     * Returns the smaller of the text's measured width and the free room, so the width animation
     * never grows past what fits. Example: a 600 px toolbar, a 48 px button, an 8 px margin and 8
     * px padding leave 536; a 400 px text gives 400.
     */
    fun getToolbarTextAvailableWidth(): Int {
        val textViewWidth = binding.toolbarGeoFilesText.measuredWidth
        val toolbarWidth = binding.toolbarLeftSide.measuredWidth
        val buttonWidth = binding.toolbarMainSettings.measuredWidth
        val textViewMarginStart =
            (binding.toolbarGeoFilesText.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0
        val textViewPaddingEnd = binding.toolbarGeoFilesText.paddingEnd
        val availableWidth =
            toolbarWidth - buttonWidth - textViewMarginStart - textViewPaddingEnd
        return minOf(textViewWidth, availableWidth)
    }

    /**
     * URLs received from outside go through the same import path as the clipboard, off the main
     * thread.
     */
    override fun onUrlReceived(url: String) {
        lifecycleScope.launchSafe(Dispatchers.IO) {
            importBatchConfig(url)
        }
    }

    /**
     * Returns true only when something was imported and no handled or restricted status stopped
     * it. subid ties the content to a known subscription. subName is passed on as the override
     * URL. forceUpdate and updateAllSub steer the follow-up downloads.
     */
    suspend fun importBatchConfig(
        server: String?,
        subid: String = "",
        subName: String? = null,
        forceUpdate: Boolean? = null,
        updateAllSub: Boolean? = null
    ): Boolean {
        val interactor = storeSettingsInteractor
        // Duplicate rejection defaults to on. When it is on, a source matching a stored
        // subscription's URL reuses that subscription's id instead of creating a new one.
        val rejectDuplicates = settingsStorage?.decodeBool("pref_reject_duplicates_subscription", true) ?: true
        val oldSubList = withContext(Dispatchers.IO) { MmkvManager.decodeSubscriptions() }
        // A subscription already stored for the same source is updated instead of added again
        val (isExisting, subId) = if (rejectDuplicates && server != null) {
            val existing = oldSubList.firstOrNull { it.second.matchesUrl(server) }
            if (existing == null) {
                Pair(false, subid)
            } else {
                Pair(true, existing.first)
            }
        } else {
            Pair(false, subid)
        }
        // An empty id means the content is imported as a new entry. A known id updates that
        // subscription in place.
        val isNewSub = subId.isEmpty()
        var subItem = if (subId.isNotBlank()) MmkvManager.decodeSubscription(subId) else null

        // Up to three attempts run in order, each only when the previous one stored nothing: the
        // raw text, the text after Utils.decode, then parseBatchConfig. Any result that
        // onImportResult handles ends the import with false at once.
        var result: ImportResult = HappConfigManager.importBatchConfig(server, subId, isNewSub)
            .takeUnless { onImportResult(it) } ?: return false
        if (result.count <= 0) {
            result = HappConfigManager.importBatchConfig(
                Utils.decode(requireNotNull(server)),
                subId,
                isNewSub
            ).takeUnless { onImportResult(it) } ?: return false
        }
        if (result.count <= 0) {
            result = HappConfigManager.parseBatchConfig(server, subId, isNewSub)
                .takeUnless { onImportResult(it) } ?: return false
        }
        // Nothing was imported after all attempts, so the user is told and the import stops.
        if (result.count <= 0) {
            lifecycleScope.launchSafe(Dispatchers.Main) {
                toast(R.string.toast_none_data)
            }
            return false
        }

        val currentItem = subItem
        // New or matched subscriptions are downloaded again. Subscriptions present now but absent
        // before this import are found by comparing ids with oldSubList. Example: a link adding
        // one subscription yields one new id and one download. A duplicate link yields none, so
        // the matched subscription is refreshed. Plain server links yield none and only the
        // success toast shows.
        if (currentItem == null || isExisting) {
            val newSubs = MmkvManager.decodeSubscriptions().filter { sub ->
                oldSubList.none { it.first == sub.first }
            }
            if (isExisting) {
                val item = if (subId.isNotBlank()) MmkvManager.decodeSubscription(subId) else null
                if (item != null) {
                    subItem = item
                }
            }
            // forceUpdate defaults to whether the subscription already existed. A batch refresh
            // from updateAllSub runs silently.
            val applyToSubscription: (String, SubscriptionItem) -> Unit = { id, item ->
                lifecycleScope.launchSafe(Dispatchers.Main) {
                    importConfigViaSub(
                        subId = id,
                        subItem = item,
                        forceUpdate = forceUpdate ?: isExisting,
                        overrideUrl = subName,
                        silent = updateAllSub == true
                    )
                }
            }
            if (newSubs.isNotEmpty()) {
                for ((id, item) in newSubs) {
                    applyToSubscription(id, item)
                }
            } else if (isExisting) {
                subItem?.let { applyToSubscription(subId, it) }
            } else {
                lifecycleScope.launchSafe(Dispatchers.Main) {
                    toast(R.string.toast_success)
                }
            }
        } else {
            // This branch handles content downloaded for a known subscription: it stamps the
            // update time, applies any header properties, persists the item as JSON and reloads
            // it.
            currentItem.lastUpdated = System.currentTimeMillis()
            val headerMetaParams = result.headerMetaParams
            val importStatus = if (headerMetaParams == null) {
                CheckExtraIdsInteractor.ImportStatus.Success
            } else {
                // A null status from applyProperties counts as success.
                HappApplication.instance.applySubscriptionPropertiesInteractor.applyProperties(
                    currentItem,
                    headerMetaParams,
                    false,
                    subId,
                    subName
                ) ?: CheckExtraIdsInteractor.ImportStatus.Success
            }
            lifecycleScope.launchSafe(Dispatchers.Main) {
                toast(R.string.toast_success)
            }
            subscriptionStorage?.encode(subId, gson.toJson(currentItem))
            viewModel.reloadSubscription(subId)
            currentItem.headerMetaParams?.let {
                interactor.storeSettings(it, currentItem.additionalIds)
            }
            // A restricted status ends here with false after another reload, so the stored
            // settings below are not applied a second time.
            if (importStatus is CheckExtraIdsInteractor.ImportStatus.Restricted) {
                viewModel.reloadSubscription(subId)
                return false
            }
        }

        // Re-reads the subscription as stored now and hands its header settings and extra ids to
        // the settings interactor.
        val storedItem = MmkvManager.decodeSubscription(subId)
        if (storedItem != null) {
            storedItem.headerMetaParams?.let {
                interactor.storeSettings(it, storedItem.additionalIds)
            }
        }
        lifecycleScope.launchSafe(Dispatchers.IO) {
            viewModel.reloadServerList()
        }
        return true
    }

    /**
     * Deleting the pinned subscription also drops the pin preference, so no deleted id stays
     * pinned.
     */
    override fun onDeleteSubscriptionClick(subId: String) {
        viewModel.deleteSubscription(subId)
        if (StorageUtil.getPreference(storageUtil, "pinSubIdInStorage") == subId) {
            val prefs = storageUtil.preferences
            if (prefs.contains("pinSubIdInStorage")) {
                val editor = prefs.edit()
                editor.remove("pinSubIdInStorage")
                editor.apply()
            }
        }
    }

    /**
     * The clipboard is read on the calling thread, and the import runs on the IO dispatcher.
     * Errors from reading the clipboard are swallowed, except interruption and cancellation, which
     * are rethrown.
     */
    fun importClipboard() {
        try {
            val clipboard = Utils.getClipboard(this)
            lifecycleScope.launchSafe(Dispatchers.IO) {
                importBatchConfig(clipboard)
            }
        } catch (e: Throwable) {
            if (e is InterruptedException || e is CancellationException) {
                throw e
            }
        }
    }

    /**
     * Downloads a subscription and imports its content under subId, ending each path shown here
     * with one listener.onFinish call. silent hides the progress dialog. checkConnection false
     * skips the connectivity test. A disabled subscription finishes at once without downloading.
     */
    fun importConfigViaSub(
        subId: String,
        subItem: SubscriptionItem,
        forceUpdate: Boolean,
        overrideUrl: String? = null,
        silent: Boolean = false,
        checkConnection: Boolean = true,
        listener: ImportConfigViaSubResultListener? = null
    ) {
        if (subItem.enabled == false) {
            listener?.onFinish()
            return
        }
        // Taken when online, or when the caller opts out of the connectivity check, as
        // updateAllSub does.
        if (Utils.hasInternetConnection() || !checkConnection) {
            if (!silent) {
                DialogSubscriptionUpdateProgress.show(
                    supportFragmentManager,
                    DialogSubscriptionUpdateProgress.State.UPDATING
                )
            }
            lifecycleScope.launchSafe(Dispatchers.IO) {
                val content = viewModel.downloadSubscription(subItem, forceUpdate, overrideUrl)
                // A null download counts as a failed import. The content is imported with subId,
                // so importBatchConfig updates that subscription instead of adding one.
                val imported = content != null && importBatchConfig(content, subId)
                withContext(Dispatchers.Main) {
                    if (!silent) {
                        if (imported) {
                            DialogSubscriptionUpdateProgress.dismiss(supportFragmentManager)
                        } else {
                            // A restricted subscription keeps the restricted-access message.
                            DialogSubscriptionUpdateProgress.show(
                                supportFragmentManager,
                                if (MmkvManager.decodeSubscription(subId)?.accessAllowed == false) {
                                    DialogSubscriptionUpdateProgress.State.ERROR_RESTRICTED
                                } else {
                                    DialogSubscriptionUpdateProgress.State.ERROR_CONNECTION
                                }
                            )
                        }
                    }
                    // Called on the main dispatcher after the dialog is settled, which lets
                    // updateAllSub chain the next subscription from here.
                    listener?.onFinish()
                }
            }
            return
        }
        // With no connection, the connection error is shown unless silent, then the call finishes
        // so any chain keeps going.
        if (!silent) {
            DialogSubscriptionUpdateProgress.show(
                supportFragmentManager,
                DialogSubscriptionUpdateProgress.State.ERROR_CONNECTION
            )
        }
        listener?.onFinish()
    }

    /**
     * Null or empty text shows the no-data toast. A parse failure shows the malformed-JSON toast
     * with the cause's message appended. Interruption and cancellation are rethrown.
     */
    fun importJsonText(jsonText: String?) {
        try {
            if (jsonText == null || TextUtils.isEmpty(jsonText)) {
                toast(R.string.toast_none_data)
                return
            }
            viewModel.importCustomConfig(jsonText)
            viewModel.reloadServerList()
            toast(R.string.toast_success)
        } catch (e: Throwable) {
            if (e is InterruptedException || e is CancellationException) {
                throw e
            }
            toastMessage(getString(R.string.toast_malformed_json) + " " + e.cause?.message)
        }
    }

    /**
     * Imports through whichever MainActivity the activity tracker holds, not necessarily this
     * instance; if another activity is in front, nothing is imported. The result is success
     * whenever no exception escapes, regardless of importBatchConfig's Boolean.
     */
    override suspend fun saveSubscription(
        text: String?,
        name: String?,
        force: Boolean?,
        updateAll: Boolean?
    ): Result<Unit> {
        return try {
            val activity = HappApplication.instance.activityTracker.currentActivity as? MainActivity
            activity?.importBatchConfig(
                text,
                subName = name,
                forceUpdate = force,
                updateAllSub = updateAll
            )
            Result.success(Unit)
        } catch (e: Throwable) {
            if (e is InterruptedException || e is CancellationException) {
                throw e
            }
            Result.failure(e)
        }
    }

    fun onDeleteServerClick(guid: String) {
        lifecycleScope.launchSafe(Dispatchers.IO) {
            viewModel.removeServer(guid)
        }
    }

    override fun onPingSubClick(subId: String) {
        lifecycleScope.launchSafe(Dispatchers.IO) {
            viewModel.testAllRealPing(subId)
        }
    }

    /** Returns true when the import result was already handled and must not be processed further. */
    private fun onImportResult(result: ImportResult): Boolean {
        val status = result.status
        // The list is reloaded even when no dialog is requested, so it reflects the restricted
        // subscription.
        if (status is HappConfigManager.ImportStatus.Restricted) {
            // Imports run off the main thread; the dialog is shown on it.
            if (status.showDialog) lifecycleScope.launchSafe(Dispatchers.Main) {
                DialogSubscriptionUpdateProgress.show(
                    supportFragmentManager,
                    DialogSubscriptionUpdateProgress.State.ERROR_RESTRICTED
                )
            }
            viewModel.reloadServerList()
            return true
        }
        if (status is HappConfigManager.ImportStatus.LaunchShareServer) {
            lifecycleScope.launchSafe(Dispatchers.Main) {
                // A link with a TV's address opens the send dialog, a bare one the receive dialog.
                if (status.socketServerInfo.isNullOrBlank()) showSubscriptionSyncDialog() else importResult(this@MainActivity, status)
            }
            return true
        }
        // A profile result needs no server import here, so it also counts as handled.
        if (status is HappConfigManager.ImportStatus.ProfileImported) {
            return true
        }
        return false
    }

    /**
     * Like saveSubscription, this acts on the tracked current MainActivity and does nothing if
     * another activity is in front. A needed update downloads without forcing and shows the
     * progress dialog.
     */
    override fun onSubscriptionEdited(subId: String, needUpdate: Boolean) {
        val activity = HappApplication.instance.activityTracker
            .currentActivity as? MainActivity ?: return

        activity.viewModel.reloadServerList()
        if (needUpdate) {
            val subItem = MmkvManager.decodeSubscription(subId)
            if (subItem != null) {
                activity.importConfigViaSub(subId, subItem, false)
            }
        }
    }

    fun onPingServerClick(guid: String) {
        lifecycleScope.launchSafe(Dispatchers.IO) {
            viewModel.testServerRealPing(guid)
        }
    }

    /**
     * Measuring with UNSPECIFIED specs makes measuredWidth the text's natural width at the new
     * size, which the fit loop compares against the free room.
     */
    fun setToolbarGeoFilesTextSize(textSizeSp: Float) {
        binding.toolbarGeoFilesText.textSize = textSizeSp
        binding.toolbarGeoFilesText.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
    }

    /** Stops the running test and service, then starts the connection again shortly after. */
    fun restartConnection() {
        if (viewModel.isTestRunning.value == true) {
            Utils.stopTest(this)
        }
        if (viewModel.isRunning()) {
            Utils.stopVpnService(this)
        }
        // The start runs 500 ms after the stop calls, on the main thread, where requestVpnStart
        // may open the consent screen.
        Observable.timer(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { requestVpnStart() }
    }

    /**
     * With showsDialog false, the sync screen is added as an embedded fragment in the container
     * rather than as a dialog window.
     */
    fun showSubscriptionSyncDialog() {
        val fragment: DialogFragment = SubscriptionSyncDialogFragment()
        fragment.showsDialog = false
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)
        transaction.add(R.id.fragment_container_view, fragment, "DialogSubscriptionSync")
        transaction.commit()
    }

    /**
     * Order matters here. binding is inflated and set before the lazy focus manager, the adapter
     * wiring and the observers touch it, and setupViewModel runs before the call listener is
     * attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        dPadFocusManager.releaseFocus()
        dPadFocusManager.restoreFocus()
        applyBarsToRootLayout()
        setSupportActionBar(binding.toolbar)
        updatePowerButtonImage(false)
        MMKV.setLogLevel(MMKVLogLevel.LevelNone)
        setupViewModel()
        viewModel.loadApiConfig(ApiManager.ApiBaseUrl.QLIMITED_LINK)
        viewModel.mainActivityCallListener = mainActivityCallListener
        copyAssets(Utils.userAssetPath(this))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            RxPermissions(this)
                .request("android.permission.POST_NOTIFICATIONS")
                .subscribe { }
        }

        // The bottom margin grows by the navigation bar height, so the empty-state view sits above
        // that bar.
        val layoutParams = binding.layoutNoConfigs.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin += getBarHeight(BaseActivity.TypeBar.NAVIGATION)

        binding.toolbarMainSettings.setOnClickListener {
            binding.root.openDrawer(GravityCompat.START)
        }
        // each row of the drawer opens its screen
        mapOf(
            R.id.drawer_settings to SettingsActivity::class.java,
            R.id.drawer_routing_profiles to RoutingProfilesActivity::class.java,
            R.id.drawer_subscription_settings to SubscriptionSettingsActivity::class.java,
            R.id.drawer_vpn_settings to VpnSettingsActivity::class.java,
            R.id.drawer_per_app_proxy to PerAppProxyActivity::class.java,
            R.id.drawer_ping_type to PingTypeActivity::class.java,
            R.id.drawer_report to ReportActivity::class.java
        ).forEach { (row, screen) ->
            findViewById<View>(row).setOnClickListener {
                binding.root.closeDrawer(GravityCompat.START)
                startActivity(Intent(this, screen))
            }
        }
        // Any MIME type is accepted; checkFileForImport chooses between JSON and share links by
        // the path suffix.
        binding.toolbarMainAdd.setOnClickListener {
            fileImportLauncher.launch(
                Intent(Intent.ACTION_GET_CONTENT)
                    .setType("*/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
            )
        }
        binding.btnPower.setOnClickListener {
            onPowerButtonClick()
        }
        binding.tvTestCurrentConfig.setOnClickListener {
            viewModel.testCurrentServerRealPing()
        }

        // The adapter gets both action listeners and the focus manager, so taps and D-pad
        // navigation on rows reach this activity.
        binding.rvConfigGroups.setHasFixedSize(true)
        binding.rvConfigGroups.addItemDecoration(
            SpacingDecorator(
                resources.getDimension(R.dimen.layout_margin_spacing_quaternary).toInt()
            )
        )
        binding.rvConfigGroups.layoutManager = LinearLayoutManager(this)
        binding.rvConfigGroups.adapter = configGroupAdapter
        configGroupAdapter.adapterActionsListener = adapterActionsListener
        configGroupAdapter.configGroupActionsListener = this@MainActivity
        configGroupAdapter.dPadFocusManager = dPadFocusManager

        binding.btnClipboard.setOnClickListener {
            importClipboard()
        }
        binding.btnQrCode.setOnClickListener {
            startActivity(Intent(this, ScannerActivity::class.java))
        }
        binding.tvHideAll.setOnClickListener {
            viewModel.collapseAll()
        }

        if (Utils.isDevMode()) {
            binding.toolbarMainDevMode.visibility = View.VISIBLE
        }

        // The launching intent goes through the same deep-link handling as later intents.
        onNewIntent(intent)

        // The size is captured in pixels before layout. After the first layout pass, when widths
        // are known, it is restored and the text refitted. The listener removes itself, so this
        // runs once.
        val textSize = binding.toolbarGeoFilesText.textSize
        binding.toolbarLeftSide.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.toolbarLeftSide.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    binding.toolbarGeoFilesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    fitToolbarGeoFilesText()
                }
            }
        )

        // The id is shown through the HWID wrapper, and a tap on its row copies the raw id to the
        // clipboard.
        val hwid = Utils.getHwid(this)
        binding.tvHwid.text = getString(R.string.your_hwid, HWID(hwid))

        binding.llHwid.setOnClickListener {
            Utils.setClipboard(this, Utils.getHwid(this))
        }
        // extraFeatures runs after all the wiring above, so its auto-connect and ping results
        // reach observers that are already attached.
        lifecycleScope.launchSafe {
            extraFeatures()
        }
    }

    /**
     * Binds LiveData and flows to the views, resets both states, registers the view model's
     * receiver, messages the service and initializes the model with the application's install id.
     */
    private fun setupViewModel() {
        viewModel.groupsLiveData.observe(this) { groups ->
            configGroupAdapter.submitConfigGroups(groups)
            binding.layoutNoConfigs.isVisible = groups.isEmpty()
        }
        viewModel.eventLiveData.observe(this) { message ->
            toastMessage(message)
        }
        // Any tunnel state other than NOT_RUNNING shows the power-on image.
        lifecycleScope.launchSafe(Dispatchers.Main) {
            viewModel.tunnelState.collect { state ->
                setPowerButtonImageWithAnimation(state != MainViewModel.TunnelState.NOT_RUNNING)
            }
        }
        // A running or started filter winds the spinner down and fades in the on image. A start
        // failure winds it down and sets the off image without the fade. A null state changes
        // nothing.
        viewModel.antiFilterState.observe(this) { state ->
            when (state) {
                AntiFilterState.RUNNING, AntiFilterState.STARTED -> {
                    if (isCircleAnimating) {
                        stopAnimCircle()
                    }
                    setPowerButtonImageWithAnimation(true)
                }

                AntiFilterState.STOPPED, AntiFilterState.NOT_RUNNING -> {
                    setPowerButtonImageWithAnimation(false)
                }

                AntiFilterState.START_FAILURE -> {
                    stopAnimCircle()
                    updatePowerButtonImage(false)
                }

                null -> Unit
            }
        }
        lifecycleScope.launchSafe(Dispatchers.Main) {
            refreshEvents.collect {
                viewModel.reloadServerList()
            }
        }
        // A second collector on the same flow winds the spinner down when the tunnel stops while
        // it is still spinning.
        lifecycleScope.launchSafe(Dispatchers.Main) {
            viewModel.tunnelState.collect { state ->
                if (state == MainViewModel.TunnelState.NOT_RUNNING && isCircleAnimating) {
                    stopAnimCircle()
                }
            }
        }

        // Both states are set to NOT_RUNNING before the receiver for ACTION_ACTIVITY is registered
        // and the two service messages are sent.
        val model = viewModel
        model.tunnelState.value = MainViewModel.TunnelState.NOT_RUNNING
        model.antiFilterState.value = AntiFilterState.NOT_RUNNING
        model.getApplication<Application>().registerReceiverCompat(
            model.activityReceiver,
            IntentFilter(MessageUtil.ACTION_ACTIVITY)
        )
        MessageUtil.sendMessageToService(model.getApplication(), 1, "")
        MessageUtil.sendMessageToService(model.getApplication(), 13, "")
        model.initialize(HappApplication.installId!!)
    }

    /**
     * Copies each top-level asset into extDir on the IO dispatcher, only when no file of that name
     * exists, so files already there are kept.
     */
    private fun copyAssets(extDir: String) {
        lifecycleScope.launchSafe(Dispatchers.IO) {
            assets.list("")?.forEach { assetName ->
                try {
                    val target = File(extDir, assetName)
                    if (!target.exists()) {
                        assets.open(assetName).use { input ->
                            target.outputStream().use { output -> input.copyTo(output) }
                        }
                    }
                } catch (e: Exception) {
                    // Entries that are folders cannot be opened and are skipped
                }
            }
        }
    }

    /**
     * Dismisses the sync screen from the fragment manager as the activity goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        SubscriptionSyncDialogFragment.dismiss(supportFragmentManager)
    }

    /**
     * Back and the gamepad B button send the task to the background instead of finishing, so the
     * activity stays alive. Other keys get default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BUTTON_B -> {
                moveTaskToBack(false)
                true
            }

            else -> {
                super.onKeyDown(keyCode, event)
            }
        }
    }

    /**
     * CONNECT starts only when stopped, DISCONNECT stops only when running, TOGGLE flips the
     * state, and CLOSE finishes the activity. Import-style and unrecognised links go to
     * handleNewIntent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        lifecycleScope.launchSafe {
            when (EDeeplinkType.fromIntent(intent)) {
                EDeeplinkType.OPEN -> Unit
                EDeeplinkType.CONNECT -> if (!viewModel.isRunning()) onPowerButtonClick()
                EDeeplinkType.CLOSE -> finish()
                EDeeplinkType.DISCONNECT -> if (viewModel.isRunning()) stopConnection()
                EDeeplinkType.TOGGLE -> onPowerButtonClick()
                EDeeplinkType.ADD, EDeeplinkType.CRYPTO, EDeeplinkType.CRYPTO2, EDeeplinkType.ROUTING,
                EDeeplinkType.SEND_TO_DEVICE, EDeeplinkType.NOT_SUPPORTED,
                null -> handleNewIntent(intent, this@MainActivity)
            }
        }
    }

    /**
     * The geo-file listeners are detached while paused, and checkDownloadGeoFiles, called from
     * onResume, attaches them again.
     */
    override fun onPause() {
        super.onPause()
        val downloadFilesManager =
            downloadGeoFilesManager

        downloadFilesManager.removeListener(
            ipDownloadListener
        )
        downloadFilesManager.removeListener(
            siteDownloadListener
        )
    }

    /**
     * Each resume reloads the servers, gives UpdateUtil this activity, runs the update check once
     * while the application flag is set, and checks geo files without a profile.
     */
    override fun onResume() {
        super.onResume()
        lifecycleScope.launchSafe(Dispatchers.IO) {
            viewModel.reloadServerList()
        }
        val activeUpdateUtil = updateUtil
        activeUpdateUtil.activity = this
        if (HappApplication.needCheckUpdate) {
            HappApplication.needCheckUpdate = false
            activeUpdateUtil.checkForUpdates(this@MainActivity)
        }
        checkDownloadGeoFiles(null)
    }

    private fun applyBarsToRootLayout() {
        setBarsParams(binding.rootLayout)
    }

    override fun onEditSubscriptionClick(subId: String) {
        DialogSubscriptionEditFragment.show(
            supportFragmentManager,
            subId,
            R.id.fragment_container_view
        )
    }

    /**
     * Loads the on or off raw resource into the button through Coil, fitted to the view, with a
     * 200 ms crossfade.
     */
    fun updatePowerButtonImage(isRunning: Boolean) {
        binding.btnPower.load(
            when (isRunning) {
                true -> R.raw.ic_power_on
                false -> R.raw.ic_power_off
            },
        ) {
            scale(Scale.FIT)
            transitionFactory(CrossfadeTransition.Factory(200))
        }
    }

    /**
     * After the text is set and fitted, its layout width animates over 500 ms from the current
     * value to getToolbarTextAvailableWidth. The params are reapplied on each frame so the view
     * lays out again.
     */
    fun animateToolbarGeoFilesText(text: String) {
        binding.toolbarGeoFilesText.text = text
        binding.toolbarGeoFilesText.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        fitToolbarGeoFilesText()

        val layoutParams = binding.toolbarGeoFilesText.layoutParams
        val widthAnimation = ValueAnimator.ofInt(
            layoutParams.width,
            getToolbarTextAvailableWidth(),
        )

        widthAnimation.duration = 500
        widthAnimation.addUpdateListener { animator ->
            layoutParams.width = animator.animatedValue as Int
            binding.toolbarGeoFilesText.layoutParams = layoutParams
        }

        widthAnimation.start()
    }

    /**
     * On the main dispatcher, attaches both listeners before asking the manager to check and
     * download, so the start and finish callbacks of this check reach them.
     */
    override fun checkDownloadGeoFiles(profile: ResultImportProfile?) {
        lifecycleScope.launchSafe(Dispatchers.Main) {
            downloadGeoFilesManager.addListener(ipDownloadListener)
            downloadGeoFilesManager.addListener(siteDownloadListener)
            downloadGeoFilesManager.checkAndDownload(profile)
        }
    }

    /**
     * prepareStart runs first. In VPN mode, which is the default when the setting is absent,
     * VpnService.prepare returns null once consent is given, and the service starts at once.
     * Otherwise the consent screen opens and vpnPermissionLauncher continues. Other modes need no
     * VPN consent.
     */
    fun requestVpnStart() {
        viewModel.prepareStart()

        val mode = settingsStorage?.decodeString("pref_mode") ?: "VPN"
        if (mode == "VPN") {
            val intent = VpnService.prepare(this)
            if (intent == null) {
                startCoreService()
            } else {
                vpnPermissionLauncher.launch(intent)
            }
        } else {
            startCoreService()
        }
    }

    /**
     * Starts a fresh endless spin of one 360-degree turn per 1000 ms with linear timing, which
     * stopAnimCircle relies on to work out the rest of the current turn.
     */
    private fun startAnimCircle() {
        lifecycle.coroutineScope.launchSafe(Dispatchers.Main) {
            circleAnimator.cancel()
            circleAnimator = ValueAnimator.ofFloat(0f, 360f)
            circleAnimator.duration = 1000
            circleAnimator.repeatCount = ValueAnimator.INFINITE
            circleAnimator.interpolator = LinearInterpolator()
            circleAnimator.addUpdateListener {
                binding.btnPowerCircle.rotation = it.animatedValue as Float
            }
            circleAnimator.start()
        }
    }

    /**
     * A running test is stopped first. Without a stored selected server nothing starts and no
     * spinner is shown.
     */
    private fun startCoreService() {
        if (viewModel.isTestRunning.value == true) {
            Utils.stopTest(this)
        }

        val lastSelected = mainStorage?.decodeString("SELECTED_SERVER")
        if (lastSelected.isNullOrEmpty()) {
            return
        }
        // A server of a disabled subscription is deselected instead of being started
        val subscriptionId = MmkvManager.decodeServerConfig(lastSelected)
            ?.subscriptionId
            ?.takeIf { it.isNotEmpty() }
        val isSubscriptionDisabled = if (subscriptionId != null) {
            MmkvManager.decodeSubscription(subscriptionId)?.enabled == false
        } else {
            false
        }
        if (isSubscriptionDisabled) {
            mainStorage?.remove("SELECTED_SERVER")
            return
        }

        // The flag is set before the spinner starts, so the tunnel-state collector winds the
        // spinner down when the tunnel reports NOT_RUNNING.
        isCircleAnimating = true
        startAnimCircle()
        toast(R.string.toast_services_start)
        XRayServiceManager.startVpnService(this, false)
    }

    /**
     * The off image is set here only when the group list is loaded and empty. Otherwise the
     * tunnelState collector updates the button.
     */
    fun stopConnection() {
        Utils.stopVpnService(this)
        val configs = viewModel.groupsLiveData.value
        if (configs != null && configs.isEmpty()) {
            updatePowerButtonImage(false)
        }
    }

    override fun onSubscriptionClick(subId: String) {
        viewModel.toggleSubscription(subId)
    }

    /**
     * When running, this stops the tunnel. When stopped with at least one stored subscription id,
     * it starts one. With no subscriptions, it only shows a warning dialog.
     */
    fun onPowerButtonClick() {
        if (viewModel.isRunning()) {
            stopConnection()
            return
        }
        val subIds = MmkvManager.subscriptionStorage().allKeys()
        if (subIds != null && subIds.isNotEmpty()) {
            requestVpnStart()
            return
        }
        DialogAlert.show(
            activity = this,
            title = getString(R.string.main_error_no_subscriptions_title),
            content = getString(R.string.main_error_no_subscriptions_description),
            positiveText = getString(android.R.string.ok),
            layoutId = R.layout.dialog_alert_warning
        )
    }

    /** Updates the subscriptions one after another, starting at [index]. */
    fun updateAllSub(list: List<Pair<String, SubscriptionItem?>>, index: Int, count: Int) {
        // Each step re-shows the UPDATING dialog. Imports run silent and skip the connection
        // check, so they neither change the dialog nor break the chain. Example with three entries
        // and count 3: index 0 finishes and starts index 1, then index 2. After index 2, 2 + 1 is
        // not below 3, so the dialog is dismissed.
        DialogSubscriptionUpdateProgress.show(
            supportFragmentManager,
            DialogSubscriptionUpdateProgress.State.UPDATING
        )
        val (subId, subItem) = list[index]
        val listener = object : ImportConfigViaSubResultListener {
            override fun onFinish() {
                if (index + 1 < count) {
                    updateAllSub(list, index + 1, count)
                } else {
                    DialogSubscriptionUpdateProgress.dismiss(supportFragmentManager)
                }
            }
        }
        if (subItem != null) {
            importConfigViaSub(
                subId = subId,
                subItem = subItem,
                forceUpdate = true,
                silent = true,
                checkConnection = false,
                listener = listener
            )
        } else {
            // An entry without a stored item is skipped, as a finished one.
            listener.onFinish()
        }
    }

    /**
     * Nothing runs when either argument is null; onFinished is then called at once.
     */
    override fun onRefreshSubscriptionClick(
        subId: String?,
        subItem: SubscriptionItem?,
        onFinished: () -> Unit
    ) {
        if (subId != null && subItem != null) {
            try {
                // A forced update with the progress dialog. onFinished runs when
                // importConfigViaSub reports completion.
                importConfigViaSub(
                    subId = subId,
                    subItem = subItem,
                    forceUpdate = true,
                    listener = object : ImportConfigViaSubResultListener {
                        override fun onFinish() {
                            onFinished()
                        }
                    }
                )
            } catch (e: Throwable) {
                if (e is InterruptedException || e is CancellationException) {
                    throw e
                }
            }
        } else {
            onFinished()
        }
    }

    /**
     * Stores the run-without-routing flag before starting the core service.
     */
    override fun runWithoutRouting() {
        settingsStorage?.encode("pref_run_without_routing", true)
        startCoreService()
    }

    companion object {
        /**
         * One shared Gson instance serializes subscription items before they are written to
         * subscriptionStorage.
         */
        private val gson = Gson()
    }
}
