package com.cyvizo.util

import android.content.Context
import android.content.Intent
import java.io.Serializable

/**
 * Int-keyed broadcasts between the screens and the core service: the service listens on
 * ACTION_SERVICE, the screens on ACTION_ACTIVITY. Both stay inside this app.
 */
object MessageUtil {
    const val ACTION_SERVICE = "com.cyvizo.action.service"
    const val ACTION_ACTIVITY = "com.cyvizo.action.activity"

    fun sendMessageToService(context: Context, what: Int, content: Serializable) {
        send(context, ACTION_SERVICE, what, content)
    }

    fun sendMessageToUi(context: Context, what: Int, content: Serializable) {
        send(context, ACTION_ACTIVITY, what, content)
    }

    private fun send(context: Context, action: String, what: Int, content: Serializable) {
        val intent = Intent(action)
        intent.`package` = context.packageName
        intent.putExtra("key", what)
        intent.putExtra("content", content)
        context.sendBroadcast(intent)
    }
}
