package com.cyvizo.feature.routing.settings

import androidx.lifecycle.ViewModel

import com.cyvizo.HappApplication
import com.cyvizo.dto.enums.ERoutingSettingsType
import com.cyvizo.util.RouteSettingsRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class RoutingSettingsEditViewModel : ViewModel() {
    private val repository: RouteSettingsRepository =
        HappApplication.instance.routeSettingsRepository

    /**
     * Starts with an empty name and the PROXY type.
     */
    private val mutableState =
        MutableStateFlow(RoutingSettingsEditState(name = "", typeEdits = ERoutingSettingsType.PROXY))

    /**
     * Read-only view; only this class can replace the state.
     */
    val state: StateFlow<RoutingSettingsEditState> = mutableState.asStateFlow()

}
