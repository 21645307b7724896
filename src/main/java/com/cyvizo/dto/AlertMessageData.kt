package com.cyvizo.dto

import androidx.annotation.LayoutRes
import com.cyvizo.R

/** An alert the core service asks the screen to show, sent as JSON after "data:". */
data class AlertMessageData(
    val title: String?,
    val message: String?,
    val positiveText: String?,
    val type: Type = Type.DEFAULT,
) {
    /** The dialog layout each kind of alert is shown in. */
    enum class Type(@LayoutRes val layoutRes: Int) {
        DEFAULT(R.layout.dialog_alert),
        WARNING(R.layout.dialog_alert_warning)
    }
}
