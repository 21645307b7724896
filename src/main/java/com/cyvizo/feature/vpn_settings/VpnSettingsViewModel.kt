/*
 * Keeps one VpnSettingsState for the screen, plus a DefaultStoreFactory that is built only when
 * the lazy is first read.
 */
package com.cyvizo.feature.vpn_settings

import androidx.lifecycle.ViewModel
import unnamed.DefaultStoreFactory

class VpnSettingsViewModel : ViewModel() {

    val lazyAppUpdateManager = lazy { DefaultStoreFactory() }

    val state = VpnSettingsState()
}
