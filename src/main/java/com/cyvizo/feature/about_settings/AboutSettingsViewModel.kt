package com.cyvizo.feature.about_settings

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import com.cyvizo.BuildConfig

import kotlinx.coroutines.flow.StateFlow

class AboutSettingsViewModel (private val savedStateHandle: SavedStateHandle): ViewModel() {

    private val versionName by lazy { BuildConfig.VERSION_NAME }

    /**
     * Seeded with the app's version name and exposed only as a read-only StateFlow.
     */
    val state: StateFlow<AboutSettingsState> = savedStateHandle.getStateFlow("state", AboutSettingsState(versionName))

}
