/*
 * Handles picking a config in the list. The view model state is always reset to the picked guid.
 * Only a guid different from the stored SELECTED_SERVER is saved as selected; if a connection is
 * up, it is restarted, with a VPN permission request first when needed, and the item is then
 * reported as selected in the background.
 */
package com.cyvizo.ui

import android.net.VpnService
import androidx.lifecycle.lifecycleScope
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.viewmodel.MainViewModel
import kotlinx.coroutines.flow.update

internal class SelectConfigFunction(private val activity: MainActivity): Function3<String, SubscriptionItem?, String, Unit> {

    override operator fun invoke(subscriptionId: String, item: SubscriptionItem?, guid: String) {
        val oldGuid = activity.mainStorage?.decodeString("SELECTED_SERVER")
        activity.viewModel.state.update {  MainViewModel.State(guid) }
        // With no stored server, oldGuid is null and the equals check fails, so the pick counts as
        // a change.
        if (!guid.equals(oldGuid)) {
            activity.viewModel.setSelectedConfig(guid)
            if (activity.viewModel.isConnected()) {
                // A missing mode setting counts as VPN.
                val mode = activity.settingsStorage?.decodeString("pref_mode") ?: "VPN"

                if (mode == "VPN") {
                    // VpnService.prepare returns null when permission is already granted, so the
                    // restart happens at once; otherwise the permission screen is launched
                    // instead.
                    val intent = VpnService.prepare(activity.applicationContext)
                    if (intent == null) {
                        activity.restartConnection()
                    } else {
                        activity.vpnPermissionLauncher.launch(intent)
                    }
                } else {
                    activity.restartConnection()
                }

                // onConfigSelected runs only for a non-null item with a non-null id, and only
                // while connected, since this block sits inside that check.
                item?.let {
                    val itemId = it.id
                    if (itemId != null) {
                        activity.lifecycleScope.launchWithDefaultHandler {
                            onConfigSelected(item, subscriptionId, itemId)
                        }
                    }
                }
            }
        }
    }
}
