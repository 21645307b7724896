package com.cyvizo.service

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.cyvizo.dto.XRayConfig
import com.cyvizo.util.MessageUtil
import java.lang.ref.SoftReference
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import libxray.Libxray
import libxray.XRayPoint
import libxray.XRayVPNServiceSupportsSet

/**
 * Process-wide holder. The service registers through serviceRef, which is a soft reference the
 * collector may clear, so every use checks for null first.
 */
object XRayAntiFilterServiceManager {
    var serviceRef: SoftReference<ServiceControl>? = null
    var notificationManager: NotificationManager? = null
    var fragmentConfig: XRayConfig.OutboundBean.OutSettingsBean.FragmentBean? = null

    /**
     * Created once, when this object first loads. The flag is true on API 25 and above.
     */
    private val xrayPoint: XRayPoint =
        Libxray.newXRayPoint(XRayCallback(), (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1))

    private fun stopXrayPoint() {
        // The stop runs in a coroutine on the main dispatcher. Other errors are swallowed, but
        // interruption and cancellation are rethrown so cancellation still propagates.
        scope.launch {
            try {
                xrayPoint.coreStopLoop()
            } catch (e: Throwable) {
                if (e is InterruptedException || e is CancellationException) {
                    throw e
                }
            }
        }
    }

    private val receiveMessageHandler: BroadcastReceiver = ReceiveMessageHandler()
    private val coreStateHolder by lazy(AppCoreStateHolder.Companion.coreStateStoreFactory)
    /**
     * SupervisorJob keeps one failed launch from cancelling later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    internal class ReceiveMessageHandler : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            val serviceControl = serviceRef?.get() ?: return
            // 13: client asks for the core state, answered with 14 (running) or 15 (not running); 42: stop
            when (intent?.getIntExtra("key", 0)) {

                13 -> {
                    if (xrayPoint.isRunning) {
                        MessageUtil.sendMessageToUi(
                            serviceControl.getService(),
                            14,
                            serviceControl.getStartTime()
                        )
                    } else {
                        MessageUtil.sendMessageToUi(serviceControl.getService(), 15, "")
                    }
                }

                42 -> {
                    serviceControl.stop()
                }
            }
        }
    }

    class XRayCallback : XRayVPNServiceSupportsSet {
        override fun prepare(): Long = 0
        override fun protect(fd: Long): Boolean {
            // With no registered service, this reports true without protecting the socket.
            val serviceControl = serviceRef?.get() ?: return true
            return serviceControl.protectSocket(fd.toInt())
        }

        override fun onEmitStatus(code: Long, status: String?): Long = 0

        override fun shutdown(): Long {
            // Returns 0 after stopping, and -1 when there is no service or stop throws.
            val serviceControl = serviceRef?.get() ?: return -1
            return try {
                serviceControl.stop()
                0
            } catch (e: Throwable) {
                if (e is InterruptedException || e is CancellationException) {
                    throw e
                } else {
                    -1
                }
            }
        }

        /**
         * Returns 0 on success and -1 otherwise. The argument is unused, and the service starts
         * with a null config.
         */
        override fun setup(s: String): Long {
            val serviceControl = serviceRef?.get() ?: return -1
            return try {
                serviceControl.start(null)
                0
            } catch (e: Throwable) {
                if (e is InterruptedException || e is CancellationException) {
                    throw e
                } else {
                    -1
                }
            }
        }
    }

}
