/*
 * Turns config group adapter actions into dialogs on the given activity. The group actions dialog
 * receives the subscription id and three flags through its arguments bundle and is shown in the
 * activity's fragment container, while the share dialog gets its state and optional bitmap
 * directly.
 */
package com.cyvizo.ui

import android.graphics.Bitmap
import android.os.Bundle
import com.cyvizo.R
import com.cyvizo.feature.main.ui.DialogConfigGroupActionsFragment
import com.cyvizo.interfaces.ConfigGroupAdapterActionsListener
import com.cyvizo.ui.dialog_fragments.BaseDialogFragment

abstract class MainActivityAdapterActionsListener(val activity: MainActivity): ConfigGroupAdapterActionsListener {
    override fun showConfigGroupActions(subId: String, isSubConfigGroup: Boolean, isEmptyConfigGroup: Boolean, isRestrictedAccess: Boolean) {
        val fragment = DialogConfigGroupActionsFragment().apply {
            arguments = Bundle().apply {
                // The dialog gets only these four values, under these string keys.
                putString("sub_id", subId)
                putBoolean("is_sub_config_group", isSubConfigGroup)
                putBoolean("is_empty_config_group", isEmptyConfigGroup)
                putBoolean("is_restricted_access", isRestrictedAccess)
            }
        }
        BaseDialogFragment.show(activity.supportFragmentManager,
            fragment,
            "DialogConfigGroupActionsFragment",
            R.id.fragment_container_view)
    }

    /**
     * The bitmap is nullable and handed on as is.
     */
    override fun showSubscriptionShare(state: DialogSubscriptionShare.State, bitmap: Bitmap?) {
        DialogSubscriptionShare.show(activity.supportFragmentManager,
            state,
            bitmap)
    }
}
