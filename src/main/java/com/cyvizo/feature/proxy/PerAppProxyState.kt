/*
 * Immutable snapshot of the per-app proxy screen: the mode, search query, every app, blacklisted
 * entries, and the apps currently shown.
 */
package com.cyvizo.feature.proxy

import com.cyvizo.dto.AppInfo
import com.cyvizo.util.enums.PerAppProxyMode
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.PersistentSet

data class PerAppProxyState(
    val currentMode: PerAppProxyMode,
    val query: String,
    val allApps: PersistentList<AppInfo>,
    val blacklist: PersistentSet<String>,
    val shownApps: PersistentList<AppInfo?>,
)
