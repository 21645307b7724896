/*
 * Shows a toast after a subscription import, choosing the update or the add message and filling it
 * with the subscription's remarks.
 */
package com.cyvizo.ui

import com.cyvizo.R
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.extension.showToast

suspend fun importBatchUpdateSubToast(
    isUpdate: Boolean,
    activity: MainActivity,
    subItem: SubscriptionItem
) {
    // True selects the update wording.
    if (isUpdate) {
        val result = activity.getString(R.string.toast_success_sub_update, subItem.remarks)
        activity.showToast(result)
    } else {
        val result = activity.getString(R.string.toast_success_sub_add, subItem.remarks)
        activity.showToast(result)
    }
    return
}
