package com.cyvizo.feature.subscription_settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.cyvizo.domain.store_setting.StoreSettingsInteractor
import com.cyvizo.dto.enums.SubscriptionAutoConnectType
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
     * Defaults: default enabled and auto-connect to last used; hwid and sync stay false.
     */
    val state: SubscriptionSettingsState = SubscriptionSettingsState().apply {
        isDefaultEnabled = true
        autoConnectType = SubscriptionAutoConnectType.LAST_USED
    }

    /**
     * Writes in viewModelScope without waiting; state.hwidEnabled is not changed here.
     */
    fun setHWIDEnabled(value: Boolean) {
        viewModelScope.launch {
            storeSettingsInteractor.setHwidEnabled(
                value = value,
            )
        }
    }
}
