package com.cyvizo.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.cyvizo.dto.ServerConfig
import com.cyvizo.extension.stopForegroundCompat
import java.lang.ref.SoftReference

/**
 * The core service when pref_mode is not VPN: the core runs with its local SOCKS and HTTP inbounds
 * only, and no tun interface is set up.
 */
class XRayProxyOnlyService : Service(), ServiceControl {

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

    override fun onBind(intent: Intent?): IBinder? = null

    override fun getService(): Service = this

    override fun stop() {
        XRayAntiFilterServiceManager.stopCoreLoop()
        stopForegroundCompat()
        stopSelf()
    }

    override fun getStartTime(): Long = XRayAntiFilterServiceManager.startTime()

    /** Without a VPN there is no interface to set up. */
    override fun start(config: ServerConfig?) = Unit

    /** Without a VPN the core's sockets need no protection. */
    override fun protectSocket(fd: Int): Boolean = true
}
