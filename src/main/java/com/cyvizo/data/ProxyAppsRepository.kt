/*
 * Reads per-app proxy data on the IO dispatcher: the installed apps that request INTERNET, and the
 * stored package set and mode from an MMKV store opened on first use. perAppProxySettings blocks
 * its caller to pair the mode with the set.
 */
package com.cyvizo.data

import android.Manifest
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.cyvizo.dto.AppInfo
import com.cyvizo.feature.proxy.PerAppProxyActivity
import com.cyvizo.util.MmkvManager
import com.cyvizo.util.enums.PerAppProxyMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object ProxyAppsRepository {
    val mmkv by lazy { MmkvManager.getMmkv() }

    suspend fun loadNetworkAppList(activity: PerAppProxyActivity): List<AppInfo> =
        withContext(Dispatchers.IO) {
            val pm = activity.packageManager
            // GET_PERMISSIONS fills requestedPermissions; without it the INTERNET filter would
            // drop every package.
            pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)
                .asSequence()
                .filter { it.packageName.isNotBlank() }
                .filter {
                    // A null permissions array counts as not requesting network access.
                    it.requestedPermissions?.contains(Manifest.permission.INTERNET) ?: false
                }
                .mapNotNull { pi ->
                    pi.applicationInfo?.let { ai ->
                        AppInfo(
                            appName = ai.loadLabel(pm).toString(),
                            packageName = pi.packageName,
                            appIcon = ai.loadIcon(pm),
                            isSystemApp = (ai.flags and ApplicationInfo.FLAG_SYSTEM) != 0
                        )
                    }
            }.toList()
    }

    suspend fun loadPerAppProxyBlacklist(): Set<String> = withContext(Dispatchers.IO) {
        // A missing key becomes an empty set, so callers never get null.
        mmkv.decodeStringSet("pref_per_app_proxy_set", null) ?: setOf<String>()
    }

    suspend fun loadPerAppProxyMode(): PerAppProxyMode = withContext(Dispatchers.IO) {
        val modeId = mmkv.decodeInt("perAppProxyMode")
        // The stored int is an index into entries; a negative or too-large value falls back to
        // OFF, and a missing key decodes to 0, the first entry.
        PerAppProxyMode.entries.getOrNull(modeId) ?: PerAppProxyMode.OFF
    }

    /**
     * What the VPN service applies when it builds its interface: the mode and the chosen packages,
     * allowed alone (ON) or left out of the tunnel (BYPASS); OFF applies none.
     */
    fun perAppProxySettings(): Pair<PerAppProxyMode, Set<String>> =
        runBlocking { loadPerAppProxyMode() to loadPerAppProxyBlacklist() }
}
