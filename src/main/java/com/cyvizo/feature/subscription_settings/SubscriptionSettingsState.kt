package com.cyvizo.feature.subscription_settings

import androidx.databinding.BaseObservable

import com.cyvizo.dto.enums.SubscriptionAutoConnectType

/**
 * Setters never call notifyPropertyChanged; autoConnectType stays null until assigned. The binding
 * shows hwidEnabled on the ping-on-open switch, syncEnabled on connect-on-open, isDefaultEnabled on
 * reject-duplicates and autoConnectType on the connect-to spinner.
 */
class SubscriptionSettingsState : BaseObservable() {

    var hwidEnabled: Boolean = false

    var syncEnabled: Boolean = false

    var isDefaultEnabled: Boolean = false

    var autoConnectType: SubscriptionAutoConnectType? = null
}
