package com.cyvizo.viewmodel

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.cyvizo.HappApplication
import com.cyvizo.R
import com.cyvizo.dto.ConfigGroupsCache
import com.cyvizo.dto.CoreRoutingError
import com.cyvizo.dto.ResultImportProfile
import com.cyvizo.dto.ServerAffiliationInfo
import com.cyvizo.dto.ServerConfig
import com.cyvizo.dto.ServersCache
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.dto.XRayConfig
import com.cyvizo.dto.enums.EConfigSortType
import com.cyvizo.dto.enums.EConfigType
import com.cyvizo.dto.enums.EPingType
import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.service.SubscriptionUpdater
import com.cyvizo.util.ApiManager
import com.cyvizo.util.HappContextWrapper
import com.cyvizo.util.MmkvManager
import com.cyvizo.util.SpeedtestUtil
import com.cyvizo.util.StorageUtil
import com.cyvizo.util.Utils
import com.cyvizo.util.XRayConfigUtil
import com.cyvizo.util.interfaces.MainActivityCallListener
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * State of the main screen: the subscription groups with their servers, the selection, the pings
 * and the state the core service reports.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {

    enum class TunnelState {
        NOT_RUNNING,
        RUNNING
    }

    enum class AntiFilterState {
        RUNNING,
        STARTED,
        STOPPED,
        NOT_RUNNING,
        START_FAILURE
    }

    /** Groups as the storage holds them; every change is posted to configGroupsLiveData. */
    val configGroups: MutableList<ConfigGroupsCache> = ArrayList()
    val configGroupsLiveData = MutableLiveData<List<ConfigGroupsCache>>()

    /** The groups as the screen shows them: servers sorted and the pinned group first. */
    val groupsLiveData: LiveData<List<ConfigGroupsCache>> = MediatorLiveData<List<ConfigGroupsCache>>().apply {
        addSource(configGroupsLiveData) { groups -> updateListAction(groups, this@MainViewModel, this) }
    }

    val hasSubscriptionsFlow: Flow<Boolean> = ConfigPresenceFlow(configGroupsLiveData.asFlow())

    val eventLiveData = MutableLiveData<String>()
    val isTestRunning = MutableLiveData(false)
    val tunnelState = MutableStateFlow(TunnelState.NOT_RUNNING)
    val antiFilterState = MutableLiveData<AntiFilterState>()
    val timerMillis = MutableStateFlow<Long?>(null)

    var mainActivityCallListener: MainActivityCallListener? = null

    /** Servers of the opened group pinged on open; the lowest delay among them is connected. */
    val lowestDelayCandidates: MutableList<String> = ArrayList()
    var onLowestDelayFound: (() -> Unit)? = null

    /** Servers whose ping result is still awaited; pingCompleteCallback runs when it empties. */
    val pendingGuids: MutableList<String> = ArrayList()
    var pingCompleteCallback: () -> Unit = {}

    val configs: MutableList<String> = ArrayList()
    val subscription: MutableList<Pair<String, SubscriptionItem>> = ArrayList()
    val mutex = Mutex()

    val storageUtil = StorageUtil(application)
    val lastProviderIdInteractor get() = HappApplication.instance.lastProviderIdInteractor
    val checkExtraIdsInteractor get() = HappApplication.instance.checkExtraIdsInteractor

    /** The main store, which holds SELECTED_SERVER. */
    val mmkv: MMKV? get() = MmkvManager.mainStorage()
    val mmkvStore: MMKV get() = MmkvManager.subscriptionStorage()

    private var apiBaseUrl = ApiManager.ApiBaseUrl.QLIMITED_LINK
    private var installId: String? = null
    private var pingJob: Job? = null
    private var timerJob: Job? = null
    private val listLoaded = CompletableDeferred<Unit>()

    /** Messages of the core service, sent with MessageUtil.sendMessageToUi. */
    val activityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.getIntExtra("key", 0)) {
                14 -> setRunning(true, AntiFilterState.RUNNING)
                15 -> setRunning(false, AntiFilterState.NOT_RUNNING)
                31 -> {
                    setRunning(true, AntiFilterState.STARTED)
                    showMessage(R.string.toast_services_success)
                }
                32 -> {
                    setRunning(false, AntiFilterState.START_FAILURE)
                    showMessage(R.string.toast_services_failure)
                    (intent.getSerializableExtra("content") as? CoreRoutingError)?.let { mainActivityCallListener?.showCoreRoutingError(it) }
                }
                33 -> setRunning(false, AntiFilterState.STOPPED)
                72 -> stopTest()
                61 -> (intent?.getSerializableExtra("content") as? ResultImportProfile)
                    ?.let { mainActivityCallListener?.onProfileImported(it) }
            }
        }
    }

    private fun setRunning(running: Boolean, state: AntiFilterState) {
        HappApplication.isRunning = running
        tunnelState.value = if (running) TunnelState.RUNNING else TunnelState.NOT_RUNNING
        antiFilterState.value = state
        reloadServerList()
    }

    fun isRunning(): Boolean = tunnelState.value == TunnelState.RUNNING

    fun mainStore(): MMKV? = mmkv

    fun subStorage(): MMKV = MmkvManager.subscriptionStorage()

    /** The settings store, which holds pref_subscription_config_sort_type. */
    fun settingsStorage(): MMKV? = MmkvManager.settingsStorage()

    fun getAppContext(): Context = getApplication()

    fun showMessage(@StringRes id: Int) {
        eventLiveData.postValue(HappContextWrapper.applyLocale(getApplication<Application>(), Utils.getAppLocale()).getString(id))
    }

    fun loadApiConfig(url: ApiManager.ApiBaseUrl) {
        apiBaseUrl = url
    }

    /** Loads the list and, in the background, checks the subscriptions' status with the API. */
    fun initialize(installId: String) {
        this.installId = installId
        val loaded = reloadServerList()
        // The answers are applied to the loaded groups, so the check waits for the list.
        viewModelScope.launchWithDefaultHandler {
            loaded.join()
            CheckSubscriptionsWithUndefinedStatusesAction(this@MainViewModel, apiBaseUrl)()
        }
    }

    fun reloadServerList(): Job =
        viewModelScope.launchWithDefaultHandler {
            // Holding the mutex means other holders never see the lists half cleared or half refilled.
            mutex.withLock {
                configs.clear()
                configs.addAll(MmkvManager.loadConfigs())
                // Sync local cache list with MMKV source of truth
                subscription.clear()
                subscription.addAll(MmkvManager.loadSubscriptions().toMutableList())
                rebuildConfigGroups()
                listLoaded.complete(Unit)
                configGroupsLiveData.postValue(configGroups)
                // The selected config is refreshed only while the service is running.
                if (HappApplication.isRunning) {
                    refreshSelectedConfig()
                }
            }
            startTimer()
        }

    /** Reloads the list after [subId] was imported, and schedules its background update anew. */
    fun reloadSubscription(subId: String) {
        SubscriptionUpdater.updateSubscription(subId)
        reloadServerList()
    }

    /**
     * One group per subscription, in the order they were added, then one for the servers of no
     * subscription. A group is open while its subscription is expanded.
     */
    private fun rebuildConfigGroups() {
        val selected = mmkv?.decodeString("SELECTED_SERVER")
        val pinned = pinnedSubId()
        val servers = configs.mapNotNull { guid ->
            MmkvManager.decodeServerConfig(guid)?.let { config ->
                ServersCache(guid, config, MmkvManager.getServerAffiliationInfo(guid), guid == selected)
            }
        }
        val groups = subscription.map { (subId, item) ->
            ConfigGroupsCache(
                subId = subId,
                subscriptionItem = item,
                configs = servers.filter { it.config.subscriptionId == subId }.toMutableList(),
                isExpand = item.isExpanded(),
                isPinned = subId == pinned
            )
        }.toMutableList()
        val ownServers = servers.filter { server -> subscription.none { it.first == server.config.subscriptionId } }
        if (ownServers.isNotEmpty()) {
            groups.add(
                ConfigGroupsCache(
                    subId = "",
                    subscriptionItem = null,
                    configs = ownServers.toMutableList(),
                    isExpand = storageUtil.preferences.getBoolean("storageExpandStatus", true),
                    isPinned = pinned == ""
                )
            )
        }
        configGroups.clear()
        configGroups.addAll(groups)
    }

    /** The pinned group's subId, null when none is pinned; updateListAction reads it the same way. */
    private fun pinnedSubId(): String? = storageUtil.preferences.getString("pinSubIdInStorage", null)

    private fun refreshSelectedConfig() {
        val selected = mmkv?.decodeString("SELECTED_SERVER")
        configGroups.forEach { group -> group.configs.forEach { it.isSelected = it.guid == selected } }
    }

    /**
     * The group of the selected server, else the first open group. Waits for the first load of
     * the list, which the screen starts in the same onCreate that asks for this group.
     */
    suspend fun getOpenedConfigGroup(): ConfigGroupsCache? {
        listLoaded.await()
        return configGroups.firstOrNull { group -> group.configs.any { it.isSelected } }
            ?: configGroups.firstOrNull { it.isExpand }
    }

    /** The enabled group that holds the selected server. */
    suspend fun findSelectedConfig(): ConfigGroupsCache? =
        FindSelectedConfigFlow(FindSelectedConfigFilterFlow(flowOf(configGroups.toList()))).firstOrNull()

    /** Group and row index of a server, -1 where it is not listed. */
    fun findServerPosition(guid: String): Pair<Int, Int> {
        configGroups.forEachIndexed { groupIndex, group ->
            val index = group.configs.indexOfFirst { it.guid == guid }
            if (index > -1) return Pair(groupIndex, index)
        }
        return Pair(-1, -1)
    }

    fun selectServer(serverGuid: String): Job =
        viewModelScope.launchWithDefaultHandler {
            val selectedGuid = mainStore()?.decodeString("SELECTED_SERVER")
            // Choosing the already selected server returns early, with no store write and no list
            // update.
            if (serverGuid == selectedGuid) return@launchWithDefaultHandler
            mainStore()?.encode("SELECTED_SERVER", serverGuid)
            // The previous selection, if any and found, is unflagged before the new server is marked.
            if (!TextUtils.isEmpty(selectedGuid) && selectedGuid != null) {
                val findServerPosition = findServerPosition(selectedGuid)
                if (findServerPosition.first > -1 && findServerPosition.second > -1) {
                    configGroups[findServerPosition.first]
                        .configs[findServerPosition.second]
                        .isSelected =
                        false
                }
            }
            val position = findServerPosition(serverGuid)
            if (position.first > -1 && position.second > -1) {
                configGroups[position.first].configs[position.second].isSelected = true
            }
            configGroupsLiveData.postValue(configGroups)
        }

    /** Collapses every group and keeps them collapsed. */
    fun collapseAll() {
        viewModelScope.launchWithDefaultHandler {
            val editor = storageUtil.editor
            editor.putBoolean("storageExpandStatus", false)
            editor.apply()

            configGroups.forEach { configCache ->
                configCache.isExpand = false
                configCache.subscriptionItem?.setExpanded(false)
                // Persists each subscription under its subId, so the collapsed state outlives this
                // in-memory list.
                if (configCache.subscriptionItem != null) {
                    subStorage().encode(
                        configCache.subId,
                        Gson().toJson(configCache.subscriptionItem)
                    )
                }
            }
            configGroupsLiveData.postValue(configGroups)
        }
    }

    /** Opens a closed group and closes an open one, and keeps it that way. */
    fun toggleExpand(subId: String) {
        viewModelScope.launchWithDefaultHandler {
            val group = configGroups.firstOrNull { it.subId == subId } ?: return@launchWithDefaultHandler
            group.isExpand = !group.isExpand
            val item = group.subscriptionItem
            if (item != null) {
                item.setExpanded(group.isExpand)
                subStorage().encode(subId, Gson().toJson(item))
            } else {
                storageUtil.editor.putBoolean("storageExpandStatus", group.isExpand).apply()
            }
            configGroupsLiveData.postValue(configGroups.map { it.copy() })
        }
    }

    fun pinSubscription(subId: String) {
        viewModelScope.launchWithDefaultHandler {
            // Toggle: an absent pin or a different subId sets the pin, and the already-pinned subId clears
            // it.
            when {
                !storageUtil.preferences.contains("pinSubIdInStorage") ->
                    storageUtil.putString("pinSubIdInStorage", subId)
                requireNotNull(StorageUtil.getPreference(storageUtil, "pinSubIdInStorage")) == subId ->
                    if (storageUtil.preferences.contains("pinSubIdInStorage"))
                        storageUtil.preferences.edit().remove("pinSubIdInStorage").apply()
                else ->
                    storageUtil.putString("pinSubIdInStorage", subId)
            }
            val pinned = pinnedSubId()
            configGroups.forEach { it.isPinned = it.subId == pinned }
            configGroupsLiveData.postValue(configGroups.map { it.copy() })
        }
    }

    /** Turns a subscription on or off; the servers of a disabled one cannot be started. */
    fun toggleSubscription(subId: String) {
        viewModelScope.launchWithDefaultHandler {
            val item = MmkvManager.decodeSubscription(subId) ?: return@launchWithDefaultHandler
            item.enabled = !item.enabled
            MmkvManager.saveSubscription(item, subId)
            reloadServerList()
        }
    }

    /**
     * Saves the provider id, stores the subscription for auto-update again if it has a positive
     * interval, then removes its servers, storage and group.
     */
    fun deleteSubscription(subscriptionId: String) {
        viewModelScope.launchWithDefaultHandler {
            val subscription = MmkvManager.getSubscription(subscriptionId)
            if (subscription != null) {
                // The provider id is saved first, while the subscription record still exists; it is
                // deleted further down.
                subscription.providerId()?.let { providerId ->
                    lastProviderIdInteractor.saveProviderId(providerId)
                }
            }
            val index = configGroups.indexOfFirst { it.subId == subscriptionId }
            val configGroup = configGroups.getOrNull(index)
            if ((configGroup?.subscriptionItem?.headerParams()?.updateInterval() ?: 0) > 0) {
                SubscriptionUpdater.updateSubscription(subscriptionId)
            }
            // Iterates a snapshot of configGroups rather than the live list while servers are removed.
            configGroups.toList().find { it.subId == subscriptionId }?.configs
                ?.map { it.guid }?.forEach { guid ->
                    removeServer(guid, recordDeletedKey = false)
                }
            MmkvManager.subStorage?.remove(subscriptionId)
            MmkvManager.deleteSubscription(subscriptionId)
            // Looked up again instead of reusing index, and skipped when no group matches.
            val groupIndex = configGroups.indexOfFirst { it.subId == subscriptionId }
            if (groupIndex != -1) {
                configGroups.removeAt(groupIndex)
            }
            configGroupsLiveData.postValue(configGroups)
        }
    }

    /** Removes a server; a single removal also reloads the list, a batch leaves that to its caller. */
    suspend fun removeServer(guid: String, recordDeletedKey: Boolean = true) {
        MmkvManager.removeServer(guid)
        if (recordDeletedKey) {
            reloadServerList()
        }
    }

    /** Imports a full core config as one CUSTOM server; malformed JSON throws. */
    fun importCustomConfig(json: String) {
        val config = Gson().fromJson(json, XRayConfig::class.java)
            ?: throw IllegalArgumentException("empty config")
        if (config.outbounds.isNullOrEmpty()) throw IllegalArgumentException("no outbounds")
        val name = config.firstOutbound()?.let { it.tag + " " + it.protocol } ?: "custom"
        MmkvManager.encodeServerConfig("", ServerConfig(EConfigType.CUSTOM, name = name, fullConfig = config))
    }

    /** Stops a running test and the sockets it opened, before the core starts. */
    fun prepareStart() {
        stopTest()
    }

    private fun stopTest() {
        pingJob?.cancel()
        pendingGuids.clear()
        isTestRunning.postValue(false)
        viewModelScope.launch { SpeedtestUtil.closeAllTcpSockets() }
    }

    // pings

    /** Pings every server of [subId]'s group, or of every group when it is null, by pref_ping_type. */
    fun testAllRealPing(subId: String?) {
        val groups = configGroups.toList()
        val tested = if (subId == null) groups else groups.filter { it.subId == subId }
        startPing(tested.flatMap { group -> group.configs.map { it.guid } }) {
            when (pingType()) {
                EPingType.REAL -> if (subId == null) {
                    testAllSubRealPing(groups, "")
                } else {
                    tested.forEach { testSubRealPing(it) }
                }
                EPingType.TCP -> if (subId == null) {
                    testAllSubTcpPingResults(groups, "")
                } else {
                    tested.forEach { testSubTcpPingGroups(this, it) }
                }
                EPingType.ICMP -> if (subId == null) {
                    TestAllSubIcmpPingAction(this, groups, "").run()
                } else {
                    tested.forEach { testSubIcmpPing(it) }
                }
            }
        }
    }

    fun testServerRealPing(guid: String) {
        startPing(listOf(guid)) {
            when (pingType()) {
                EPingType.REAL -> {
                    showMessage(R.string.connection_test_testing)
                    // When the config build is not successful, no real-ping update is made.
                    val cfgUtilResult = XRayConfigUtil.getConfig(getApplication(), guid, false, 4)
                    if (cfgUtilResult.success) {
                        updateRealPing(guid, cfgUtilResult.json)
                    }
                }
                EPingType.TCP -> testServerTcpPingResult(guid)
                EPingType.ICMP -> testServerIcmpPing(guid)
            }
        }
    }

    fun testCurrentServerRealPing() {
        val selected = mmkv?.decodeString("SELECTED_SERVER") ?: return
        testServerRealPing(selected)
    }

    private fun pingType(): EPingType =
        EPingType.entries.getOrNull(MmkvManager.settingsStorage().decodeInt("pref_ping_type", 0)) ?: EPingType.REAL

    /**
     * Marks [guids] pending and runs [block] on IO, after the sockets of an earlier test are
     * closed. When the last result arrives the test ends, and if the opened group was pinged for
     * auto-connect, its lowest delay is selected. The screen starts pings from IO as well as from
     * the main thread, hence postValue.
     */
    private fun startPing(guids: List<String>, block: suspend () -> Unit) {
        pingJob?.cancel()
        pendingGuids.clear()
        pendingGuids.addAll(guids)
        if (guids.isEmpty()) return
        isTestRunning.postValue(true)
        pingCompleteCallback = {
            isTestRunning.postValue(false)
            val best = lowestDelayCandidates
                .mapNotNull { guid -> MmkvManager.getServerAffiliationInfo(guid)?.ping?.takeIf { it > 0 }?.let { guid to it } }
                .minByOrNull { it.second }
            lowestDelayCandidates.clear()
            if (best != null) {
                val selection = selectServer(best.first)
                val found = onLowestDelayFound
                onLowestDelayFound = null
                // The connect that follows reads the stored selection, so it waits for it.
                viewModelScope.launch { selection.join(); found?.invoke() }
            }
        }
        pingJob = viewModelScope.launchWithDefaultHandler {
            // The cancelled test's TCP connects block; closing their sockets ends them, as in stopTest.
            SpeedtestUtil.closeAllTcpSockets()
            block()
        }
    }

    /**
     * Configs whose getConfig result is not successful get no real-ping update. With no groups, only
     * the loading message is shown.
     */
    private suspend fun testAllSubRealPing(concurrentInitializedGroups: List<ConfigGroupsCache>, concurrentCurSubId: String) {
        showMessage(R.string.connection_test_testing)
        // Current subscription first, then all the others
        concurrentInitializedGroups.find { it.subId == concurrentCurSubId }?.let { group ->
            group.configs.forEach { cfg ->
                val cfgUtilResult = XRayConfigUtil.getConfig(getApplication(), cfg.guid, false, 4)
                if (cfgUtilResult.success) {
                    updateRealPing(cfg.guid, cfgUtilResult.json)
                }
            }
        }
        // The current group is excluded here, so its configs are not updated twice.
        concurrentInitializedGroups.filter { it.subId != concurrentCurSubId }.forEach { group ->
            group.configs.forEach { cfg ->
                val cfgUtilResult = XRayConfigUtil.getConfig(getApplication(), cfg.guid, false, 4)
                if (cfgUtilResult.success) {
                    updateRealPing(cfg.guid, cfgUtilResult.json)
                }
            }
        }
    }

    private suspend fun testSubRealPing(configGroup: ConfigGroupsCache) {
        showMessage(R.string.connection_test_testing)
        // A config whose build is not successful is skipped, and the remaining configs are still
        // tested.
        configGroup.configs.forEach { cfg ->
            val cfgUtilResult = XRayConfigUtil.getConfig(getApplication(), cfg.guid, false, 4)
            if (cfgUtilResult.success) {
                updateRealPing(cfg.guid, cfgUtilResult.json)
            }
        }
    }

    /**
     * Uses each config's cached outbound directly, with no JSON build. Configs with a null outbound
     * get no TCP ping update.
     */
    private suspend fun testAllSubTcpPingResults(concurrentInitializedGroups: List<ConfigGroupsCache>, concurrentCurSubId: String) {
        showMessage(R.string.connection_test_testing)
        // Current subscription first, then all the others
        concurrentInitializedGroups.find { it.subId == concurrentCurSubId }?.let { group ->
            group.configs.forEach { cfg ->
                cfg.config.outbound?.let { outbound ->
                    updateTcpPing(cfg.guid, outbound)
                }
            }
        }
        // The current group is excluded because it was already handled above.
        concurrentInitializedGroups.filter { it.subId != concurrentCurSubId }.forEach { group ->
            group.configs.forEach { cfg ->
                cfg.config.outbound?.let { outbound ->
                    updateTcpPing(cfg.guid, outbound)
                }
            }
        }
    }

    private suspend fun testServerTcpPingResult(guid: String) {
        showMessage(R.string.connection_test_testing)
        // This call passes 12, while the other single-server tests pass 4.
        val cfgUtilResult = XRayConfigUtil.getConfig(getApplication(), guid, false, 12)
        if (cfgUtilResult.success) {
            runCatching {
                val config = Gson().fromJson(cfgUtilResult.json, XRayConfig::class.java)
                    .firstOutbound()
                if (config != null) {
                    updateTcpPing(guid, config)
                }
            }.onFailure {
                // Cancellation and interruption are rethrown so stopping still works. Other failures
                // leave the TCP ping unchanged.
                if (it is InterruptedException || it is CancellationException) throw it
                it.toString()
            }
        }
    }

    private suspend fun testSubIcmpPing(configGroup: ConfigGroupsCache) {
        showMessage(R.string.connection_test_testing)
        // Configs with a null outbound are skipped and get no ICMP result.
        configGroup.configs.forEach { cfg ->
            cfg.config.outbound?.let { outbound ->
                updateIcmpPing(cfg.guid, outbound)
            }
        }
    }

    private suspend fun testServerIcmpPing(guid: String) {
        showMessage(R.string.connection_test_testing)
        val cfgUtilResult = XRayConfigUtil.getConfig(getApplication(), guid, false, 4)
        if (cfgUtilResult.success) {
            runCatching {
                val config = Gson().fromJson(cfgUtilResult.json, XRayConfig::class.java)
                    .firstOutbound()
                if (config != null) {
                    updateIcmpPing(guid, config)
                }
            }.onFailure {
                // Cancellation and interruption are rethrown so stopping still works. Any other
                // failure is swallowed and no ICMP result is set.
                if (it is InterruptedException || it is CancellationException) throw it
                it.toString()
            }
        }
    }

    /** Delay through the core for the full config [json]. */
    fun updateRealPing(guid: String, json: String) {
        updatePing(guid, SpeedtestUtil.measureDelay(json))
    }

    suspend fun updateTcpPing(guid: String, outbound: XRayConfig.OutboundBean) {
        val (host, port) = XRayConfigUtil.serverAddress(outbound) ?: return updatePing(guid, -1L)
        CallTcpPingMeasure(host, port, this, guid)(viewModelScope)
    }

    fun updateIcmpPing(guid: String, outbound: XRayConfig.OutboundBean) {
        val (host, _) = XRayConfigUtil.serverAddress(outbound) ?: return updatePing(guid, -1L)
        viewModelScope.launchWithDefaultHandler { startSimplePing(host, this@MainViewModel, guid) }
    }

    fun pingServer(guid: String, outbound: XRayConfig.OutboundBean) {
        updateIcmpPing(guid, outbound)
    }

    fun updatePing(key: String, latency: Long) {
        updateServerPing(key, latency)
    }

    private fun updateServerPing(guid: String, pingValue: Long) {
        // 1. Store the new delay for this server
        if (guid.isNotBlank()) {
            // A server without stored info starts from a delay of 0.
            val currentInfo = MmkvManager.getServerAffiliationInfo(guid) ?: ServerAffiliationInfo(0L)
            currentInfo.apply { currentInfo.ping = pingValue }
            // Stored as JSON keyed by guid, so the list refresh below re-reads the new delay.
            MmkvManager.serverAffiliationStorage?.encode(guid, Gson().toJson(currentInfo))
        }
        // 2. Refresh the matching entry in the group list
        val indexPair = findServerPosition(guid)
        val groupIndex = indexPair.first
        // Both indices must be non-negative. Otherwise only the stored delay changes.
        if (groupIndex > -1) {
            val configIndex = indexPair.second
            if (configIndex > -1) {
                configGroups[groupIndex].configs[configIndex].affiliationInfo = MmkvManager.getServerAffiliationInfo(guid)
                configGroupsLiveData.postValue(configGroups.map { it.copy() })
            }
        }
        // 3. Remove the server from the pending queue and run the callback once it is empty
        val guidList = pendingGuids
        // Guids that are no longer pending, such as repeated results, never trigger the callback.
        if (guidList.contains(guid)) {
            guidList.remove(guid)
            if (guidList.isEmpty()) {
                pingCompleteCallback.invoke()
                // Reset so the callback runs only once per batch.
                pingCompleteCallback = {}
            }
        }
    }

    // auto-update timer

    /** Counts down to the next update of the subscription with the shortest interval. */
    private fun startTimer() {
        val hours = configGroups.mapNotNull { it.subscriptionItem?.headerMetaParams?.autoUpdateInterval }
            .filter { it > 0 }.minOrNull()
        timerJob?.cancel()
        if (hours == null) {
            timerMillis.update { null }
            return
        }
        val intervalMillis = hours * 3_600_000L
        timerJob = viewModelScope.launchWithDefaultHandler {
            // Loops until the collecting coroutine is cancelled; onCompletion then clears timerMillis.
            flow {
                while (true) {
                    // Millis left to the next interval boundary, e.g. interval 60000 at clock 125000
                    // gives 60000 - 5000 = 55000.
                    emit(abs(intervalMillis - System.currentTimeMillis() % intervalMillis))
                    delay(1000)
                }
            }
                .conflate()
                .onCompletion {
                    timerMillis.update { null }
                }
                .collect {
                    timerMillis.update { _ -> it }
                }
        }
    }

    /** Downloads a subscription's content; see SubscriptionUpdater. Null when it fails. */
    suspend fun downloadSubscription(subItem: SubscriptionItem, forceUpdate: Boolean, overrideUrl: String?): String? =
        SubscriptionUpdater.download(subItem, forceUpdate, overrideUrl)
}
