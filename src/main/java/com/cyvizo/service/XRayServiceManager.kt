package com.cyvizo.service

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.cyvizo.util.MmkvManager

/**
 * Starts the core service of the selected server: the VPN service when pref_mode is VPN (also when
 * unset), else the proxy-only service. The screens stop it with Utils.stopVpnService.
 */
object XRayServiceManager {

    /**
     * [fromBackground] is set by callers with no visible screen: from API 26 these must start the
     * service as a foreground service.
     */
    fun startVpnService(context: Context, fromBackground: Boolean) {
        val mode = MmkvManager.settingsStorage().decodeString("pref_mode") ?: "VPN"
        val service = if (mode == "VPN") XRayVpnService::class.java else XRayProxyOnlyService::class.java
        val intent = Intent(context.applicationContext, service)
        if (fromBackground) {
            ContextCompat.startForegroundService(context, intent)
        } else {
            context.startService(intent)
        }
    }
}
