package com.cyvizo.feature.subscription_settings

import androidx.databinding.BaseObservable

import com.cyvizo.dto.enums.SubscriptionAutoConnectType

/**
 * Setters never call notifyPropertyChanged; autoConnectType stays null until assigned. The binding
 * shows pingOnOpen on the ping-on-open switch, connectOnOpen on connect-on-open, rejectDuplicates on
 * reject-duplicates and autoConnectType on the connect-to spinner.
 */
class SubscriptionSettingsState : BaseObservable() {

    var pingOnOpen: Boolean = false

    var connectOnOpen: Boolean = false

    var rejectDuplicates: Boolean = false

    var autoConnectType: SubscriptionAutoConnectType? = null
}
