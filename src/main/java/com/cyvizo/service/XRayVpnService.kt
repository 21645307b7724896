package com.cyvizo.service

import android.app.Service
import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor
import com.cyvizo.R
import com.cyvizo.data.ProxyAppsRepository
import com.cyvizo.dto.ServerConfig
import com.cyvizo.extension.stopForegroundCompat
import com.cyvizo.util.MmkvManager
import com.cyvizo.util.XRayConfigUtil
import com.cyvizo.util.enums.PerAppProxyMode
import java.io.IOException
import java.lang.ref.SoftReference
import java.net.InetAddress

/**
 * The core service in VPN mode: runs the core through XRayAntiFilterServiceManager and, when the
 * core asks for it (start), sets up the tun interface all traffic goes through.
 */
class XRayVpnService : VpnService(), ServiceControl {
    private var tunInterface: ParcelFileDescriptor? = null

    override fun onCreate() {
        super.onCreate()
        XRayAntiFilterServiceManager.serviceRef = SoftReference(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!XRayAntiFilterServiceManager.startCoreLoop()) {
            stop()
        }
        return START_STICKY
    }

    /** The user took the VPN away, for example by starting another VPN app. */
    override fun onRevoke() {
        stop()
    }

    override fun getService(): Service = this

    override fun stop() {
        XRayAntiFilterServiceManager.stopCoreLoop()
        tunInterface?.close()
        tunInterface = null
        stopForegroundCompat()
        stopSelf()
    }

    override fun getStartTime(): Long = XRayAntiFilterServiceManager.startTime()

    /**
     * Sets up the tun interface, named after [config] or the selected server. Per-app proxy lets
     * only the chosen apps through the tunnel, or all but them. Throws when an app is not
     * installed or the system gives no interface.
     */
    override fun start(config: ServerConfig?) {
        val server = config ?: MmkvManager.decodeServerConfig(MmkvManager.mainStorage().decodeString("SELECTED_SERVER"))
        val builder = Builder()
            .setSession(server?.name ?: getString(R.string.app_name))
            .setMtu(1500)
            .addAddress(InetAddress.getByName("10.10.14.1"), 30)
            .addRoute(InetAddress.getByName("0.0.0.0"), 0)
            .addDnsServer(InetAddress.getByName(XRayConfigUtil.REMOTE_DNS))
        val (mode, apps) = ProxyAppsRepository.perAppProxySettings()
        when (mode) {
            PerAppProxyMode.ON -> apps.forEach { builder.addAllowedApplication(it) }
            PerAppProxyMode.BYPASS -> apps.forEach { builder.addDisallowedApplication(it) }
            PerAppProxyMode.OFF -> Unit
        }
        tunInterface?.close()
        tunInterface = builder.establish() ?: throw IOException("the system gave no VPN interface")
    }

    override fun protectSocket(fd: Int): Boolean = protect(fd)
}
