package com.cyvizo.dto

import android.graphics.drawable.Drawable

/**
 * An installed app of the per-app proxy list. [selected] is 1 when the app is in
 * pref_per_app_proxy_set, else 0.
 */
data class AppInfo(
    val appName: String,
    val packageName: String,
    val appIcon: Drawable?,
    val isSystemApp: Boolean = false,
    val selected: Int = 0,
)
