package com.cyvizo.feature.vpn_settings

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.cyvizo.BR

class VpnSettingsState() : BaseObservable() {

    /** Whether the DNS block of the server address resolution is shown; the binding follows it. */
    @get:Bindable
    var expanded = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.expanded)
        }
}
