package com.cyvizo.util

import com.cyvizo.ui.BaseActivity
import com.cyvizo.ui.DialogAlert

class AlertUtil {
    var activity: BaseActivity? = null
    /**
     * The receiver shows no dialog while this is false.
     */
    var isActive = false

    companion object {
        const val ALERT_MESSAGE_KEY = "key"
        const val ALERT_MESSAGE_CONTENT = "content"

        /**
         * Only broadcasts carrying this key are handled.
         */
        const val ALERT_KEY_ALL = 122
    }

    val mMsgReceiver = AlertMsgReceiver(this)

    /**
     * Asks the screen's user to confirm: [confirmAction] runs on the confirm button, [neutralAction]
     * on the other one. Nothing is shown while no screen is attached.
     */
    fun showConfirmDialog(
        dialogTitle: String?,
        dialogMessage: String,
        confirmText: String?,
        neutralText: String?,
        confirmAction: () -> Unit,
        neutralAction: (() -> Unit)?,
    ) {
        val activity = activity ?: return
        DialogAlert.show(
            activity,
            title = dialogTitle,
            content = dialogMessage,
            positiveText = confirmText,
            negativeText = neutralText,
            positiveAction = confirmAction,
            negativeAction = neutralAction,
        )
    }
}
