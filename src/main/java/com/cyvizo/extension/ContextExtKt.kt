/*
 * Context helpers for detecting television UI mode, registering broadcast receivers on any API
 * level, and showing short toasts.
 */
package com.cyvizo.extension

import android.annotation.SuppressLint
import android.app.UiModeManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.widget.Toast
import androidx.annotation.StringRes

fun Context.isTelevision(): Boolean {
    val type = (getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType
    return type == Configuration.UI_MODE_TYPE_TELEVISION
}

@SuppressLint("UnspecifiedRegisterReceiverFlag")
fun Context.registerReceiverCompat(receiver: BroadcastReceiver, filter: IntentFilter?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // From API 33 an export flag is required, and this registers the receiver as exported.
        registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
    } else {
        registerReceiver(receiver, filter)
    }
}

/**
 * Both functions compile to isTelevision(Context) on the JVM, so this name avoids the signature
 * clash.
 */
@JvmName("isTelevisionOf")
fun isTelevision(context: Context): Boolean = context.isTelevision()

fun Context.toast(@StringRes message: Int) {
    // Toast.makeText needs a thread with a Looper, usually the main thread.
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.toastMessage(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
