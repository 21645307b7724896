package com.cyvizo.util

import com.cyvizo.ui.BaseActivity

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
}
