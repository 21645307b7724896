package com.cyvizo.feature.vpn_settings

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable

class VpnSettingsState() : BaseObservable() {

    @get:Bindable
    var expanded = false
}
