package com.cyvizo.feature.subscription_settings

import androidx.databinding.BaseObservable

import com.cyvizo.dto.enums.SubscriptionAutoConnectType

/**
 * Setters never call notifyPropertyChanged; autoConnectType stays null until assigned.
 */
class SubscriptionSettingsState : BaseObservable() {

    var hwidEnabled: Boolean = false

    var syncEnabled: Boolean = false

    var isDefaultEnabled: Boolean = false

    var autoConnectType: SubscriptionAutoConnectType? = null
}
