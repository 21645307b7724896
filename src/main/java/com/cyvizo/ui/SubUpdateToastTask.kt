/*
 * Shows a success toast for one updated subscription, filling the item's remarks into the
 * toast_success_sub_update string.
 */
package com.cyvizo.ui

import com.cyvizo.R
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.extension.showToast

internal class SubUpdateToastTask(
    private val activity: MainActivity,
    private val item: SubscriptionItem,
) {
    suspend fun run() {
        showToast(activity, activity.getString(R.string.toast_success_sub_update, item.remarks))
    }
}
