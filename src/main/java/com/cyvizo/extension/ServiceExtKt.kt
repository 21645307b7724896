/*
 * Leaves the foreground state and removes its notification, using the API 24 flag or the older
 * boolean overload.
 */
package com.cyvizo.extension

import android.app.Service
import android.os.Build

fun Service.stopForegroundCompat() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        stopForeground(Service.STOP_FOREGROUND_REMOVE)
    } else {
        stopForeground(true)
    }
}
