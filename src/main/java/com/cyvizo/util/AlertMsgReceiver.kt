/*
 * Turns alert broadcasts into dialogs on the activity held by its AlertUtil. Only intents whose
 * int key extra equals ALERT_KEY_ALL are handled, and only while AlertUtil is active and the
 * content string is non-empty. Content prefixed with "data:" is parsed as JSON into
 * AlertMessageData; any other content becomes the dialog body.
 */
package com.cyvizo.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvizo.dto.AlertMessageData
import com.cyvizo.ui.DialogAlert

class AlertMsgReceiver(private val alertUtil: AlertUtil) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent gives a null key and a missing extra gives 0, so neither matches
        // ALERT_KEY_ALL.
        val key = intent?.getIntExtra(AlertUtil.ALERT_MESSAGE_KEY, 0)

        if (key == AlertUtil.ALERT_KEY_ALL) {
            val content: String? = intent.getStringExtra(AlertUtil.ALERT_MESSAGE_CONTENT)

            if (!content.isNullOrEmpty() && alertUtil.isActive) {
                if (content.startsWith("data:")) {
                    val gson = Gson()
                    // substring(5) strips the five-character data: prefix before parsing.
                    val data = gson.fromJson(content.substring(5), TypeToken.get(AlertMessageData::class.java))

                    if (data != null) {
                        val title = data.title
                        val message = data.message
                        val positiveBtn = data.positiveText
                        val detailsResource = data.type.layoutRes

                        // The activity is read at delivery time; with none attached the alert is
                        // dropped.
                        val activity = alertUtil.activity

                        if (activity != null) {
                            DialogAlert.show(
                                activity,
                                false,
                                title = title,
                                content = message,
                                positiveText = positiveBtn,
                                layoutId = detailsResource,
                            )
                        }
                    }
                } else {
                    val activity = alertUtil.activity

                    if (activity != null) {
                        DialogAlert.show(
                            activity,
                            false,
                            content = content,
                            positiveAction = {}
                        )
                    }
                }
            }
        }
    }
}
