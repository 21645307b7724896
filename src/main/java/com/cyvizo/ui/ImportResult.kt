/*
 * Responds to a share-server import result. When the view model reports no subscriptions, it shows
 * a warning alert and returns. Otherwise it opens the send-to-TV dialog, passing the current
 * groups as JSON strings and the socket server info as arguments.
 */
package com.cyvizo.ui

import android.os.Bundle
import com.cyvizo.R
import com.cyvizo.feature.send_to_tv.DialogSubscriptionSendToTVFragment
import com.cyvizo.ui.dialog_fragments.BaseDialogFragment
import com.cyvizo.util.HappConfigManager
import com.google.gson.Gson
import kotlinx.coroutines.flow.first

/**
 * A single Gson instance is reused by every call in this file.
 */
private val gson = Gson()

/**
 * Body of the coroutine launched from MainActivity.onImportResult:
 * opens the send-to-TV dialog, or warns when there are no subscriptions to send.
 */
suspend fun importResult(
    activity: MainActivity,
    importStatus: HappConfigManager.ImportStatus.LaunchShareServer
) {
    // first() suspends until the flow emits, then reads only that one value.
    if (!activity.viewModel.hasSubscriptionsFlow.first()) {
        DialogAlert.show(
            activity = activity,
            title = activity.getString(R.string.toast_failure),
            content = activity.getString(R.string.send_to_tv_err_no_subs),
            positiveText = activity.getString(android.R.string.ok),
            layoutId = R.layout.dialog_alert_warning
        )
        return
    }

    BaseDialogFragment.show(
        activity.supportFragmentManager,
        DialogSubscriptionSendToTVFragment().apply {
            arguments = Bundle().apply {
                putStringArray(
                    "config_list",
                    (activity.viewModel.groupsLiveData.value ?: listOf())
                        .map { gson.toJson(it) }
                        .toTypedArray()
                )
                putString("socket_server_info", importStatus.socketServerInfo)
            }
        },
        DialogSubscriptionSendToTVFragment.Companion::class.java.name,
        R.id.fragment_container_view
    )
}
