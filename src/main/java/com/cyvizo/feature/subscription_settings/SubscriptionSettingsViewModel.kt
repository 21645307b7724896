package com.cyvizo.feature.subscription_settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.cyvizo.domain.store_setting.StoreSettingsInteractor
import com.cyvizo.dto.enums.EConfigSortType
import com.cyvizo.dto.enums.SubscriptionAutoConnectType
import com.cyvizo.service.SubscriptionUpdater
import com.tencent.mmkv.MMKV

import kotlinx.coroutines.launch

import org.koin.java.KoinJavaComponent

class SubscriptionSettingsViewModel : ViewModel() {
    /**
     * Koin lookups are lazy, so each dependency is resolved on first use, not at construction.
     */
    private val mmkv: MMKV by lazy { KoinJavaComponent.get<MMKV>(MMKV::class.java) }
    private val storeSettingsInteractor: StoreSettingsInteractor by lazy {
        KoinJavaComponent.get<StoreSettingsInteractor>(StoreSettingsInteractor::class.java)
    }

    /**
     * Defaults: reject duplicates on and auto-connect to last used; ping and connect on open stay false.
     */
    val state: SubscriptionSettingsState = SubscriptionSettingsState().apply {
        rejectDuplicates = true
        autoConnectType = SubscriptionAutoConnectType.LAST_USED
    }

    /**
     * Writes in viewModelScope without waiting; [state] is not changed here.
     */
    fun setHWIDEnabled(value: Boolean) {
        viewModelScope.launch {
            storeSettingsInteractor.setHwidEnabled(
                isEnabled = value,
            )
        }
    }

    /** Reads the stored choices into [state], with the defaults the main screen reads them with. */
    fun loadState() {
        state.pingOnOpen = mmkv.decodeBool(PING_ON_OPEN, false)
        state.connectOnOpen = mmkv.decodeBool(CONNECT_ON_OPEN, false)
        state.rejectDuplicates = mmkv.decodeBool(REJECT_DUPLICATES, true)
        state.autoConnectType = SubscriptionAutoConnectType.fromValue(
            mmkv.decodeInt(CONNECT_TO, SubscriptionAutoConnectType.LAST_USED.ordinal)
        )
    }

    fun isEnabled(key: String, default: Boolean): Boolean = mmkv.decodeBool(key, default)

    /** Stores a switch; the three bound ones are kept in [state] too. */
    fun setEnabled(key: String, value: Boolean) {
        when (key) {
            PING_ON_OPEN -> state.pingOnOpen = value
            CONNECT_ON_OPEN -> state.connectOnOpen = value
            REJECT_DUPLICATES -> state.rejectDuplicates = value
        }
        mmkv.encode(key, value)
        rescheduleAutoUpdate(key)
    }

    fun getText(key: String): String = mmkv.decodeString(key).orEmpty()

    /** Stores a text field; an empty one removes the key, so its reader takes its default. */
    fun setText(key: String, value: String) {
        if (value.isEmpty()) mmkv.removeValueForKey(key) else mmkv.encode(key, value)
        rescheduleAutoUpdate(key)
    }

    /** A change of the auto-update switch, interval or first delay takes effect at once. */
    private fun rescheduleAutoUpdate(key: String) {
        if (key == AUTO_UPDATE || key == AUTO_UPDATE_INTERVAL || key == AUTO_UPDATE_DELAY) {
            SubscriptionUpdater.scheduleAutoUpdate()
        }
    }

    fun setAutoConnectType(type: SubscriptionAutoConnectType) {
        state.autoConnectType = type
        mmkv.encode(CONNECT_TO, type.ordinal)
    }

    fun getSortType(): EConfigSortType = EConfigSortType.fromString(mmkv.decodeString(SORT_TYPE))

    fun setSortType(type: EConfigSortType) {
        mmkv.encode(SORT_TYPE, type.name)
    }

    companion object {
        const val AUTO_UPDATE = "pref_auto_update_subscription"
        const val AUTO_UPDATE_INTERVAL = "pref_auto_update_interval_subscription"
        const val AUTO_UPDATE_DELAY = "pref_auto_update_initial_delay_subscription"
        const val AUTO_UPDATE_NOTIFICATIONS = "pref_auto_update_notifications_subscription"
        const val UPDATE_ON_OPEN = "pref_open_auto_update_subscription"
        const val PING_ON_OPEN = "pref_ping_on_open_subscription"
        const val CONNECT_ON_OPEN = "pref_connect_on_open_subscription"
        const val CONNECT_TO = "pref_connect_to_subscription"
        const val REJECT_DUPLICATES = "pref_reject_duplicates_subscription"
        const val SEND_HWID = "pref_send_hwid_enabled_subscription"
        const val ALWAYS_HWID = "subscription_always_hwid_enable"
        const val USER_AGENT = "pref_user_agent_subscription"
        const val SORT_TYPE = "pref_subscription_config_sort_type"
    }
}
