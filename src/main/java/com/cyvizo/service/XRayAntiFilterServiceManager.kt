package com.cyvizo.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.core.app.NotificationCompat
import com.cyvizo.HappApplication
import com.cyvizo.R
import com.cyvizo.dto.CoreRoutingError
import com.cyvizo.dto.StatisticsDataForSend
import com.cyvizo.dto.XRayConfig
import com.cyvizo.extension.formatSpeed
import com.cyvizo.extension.registerReceiverCompat
import com.cyvizo.extension.stopForegroundCompat
import com.cyvizo.util.HappContextWrapper
import com.cyvizo.util.MessageUtil
import com.cyvizo.util.MmkvManager
import com.cyvizo.util.Utils
import com.cyvizo.util.XRayConfigUtil
import com.cyvizo.util.enums.StatisticsType
import com.cyvizo.util.enums.TrafficType
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import java.lang.ref.SoftReference
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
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
    private var notificationBuilder: NotificationCompat.Builder? = null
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

    private const val NOTIFICATION_ID = 1
    private const val NOTIFICATION_CHANNEL = "core_service"

    /**
     * Runs the core with the config of the selected server for the service in serviceRef, which
     * it first puts in the foreground. The core has the service set up its side (the tun interface
     * in VPN mode) through XRayCallback.setup. The screens hear 31 once the core runs, and 32 when
     * there is no usable config or the core or the setup fails, with the CoreRoutingError when a
     * rule's geo list is missing from its file. Returns whether the core runs.
     */
    fun startCoreLoop(): Boolean {
        val service = serviceRef?.get()?.getService() ?: return false
        if (coreStateHolder.stateFlow.value != null) return true
        val guid = MmkvManager.mainStorage().decodeString("SELECTED_SERVER").orEmpty()
        showNotification(service, MmkvManager.decodeServerConfig(guid)?.name)
        try {
            val config = XRayConfigUtil.getConfig(service, guid, true, 4)
            // "Run without routing" holds for this one start.
            MmkvManager.settingsStorage().removeValueForKey("pref_run_without_routing")
            if (!config.success) throw IllegalStateException("no config for the selected server")
            val routes = HappApplication.instance.routeSettingsRepository
            Libxray.initCoreEnv(routes.geoFilesDir(routes.getCurrentRouteSettings()))
            xrayPoint.runLoop(config.json)
        } catch (e: Throwable) {
            if (e is InterruptedException || e is CancellationException) throw e
            cancelNotification(service)
            MessageUtil.sendMessageToUi(service, 32, routingError(e) ?: "")
            return false
        }
        coreStateHolder.stateFlow.value = System.currentTimeMillis()
        service.registerReceiverCompat(receiveMessageHandler, IntentFilter(MessageUtil.ACTION_SERVICE))
        MessageUtil.sendMessageToUi(service, 31, "")
        sendStatistics(service)
        return true
    }

    private var statisticsJob: Job? = null

    /**
     * The statistics of this connection for the screens: first a reset (41), then each second the
     * time it has been up (124, StatisticsDataForSend). The stand-in core moves no traffic and
     * counts none, so no bytes are sent.
     */
    private fun sendStatistics(service: Service) {
        MessageUtil.sendMessageToUi(service, 41, "")
        statisticsJob = scope.launch {
            var last = startTime()
            while (startTime() != 0L) {
                delay(1000)
                val now = System.currentTimeMillis()
                val data = StatisticsDataForSend((now - last) / 1000, now - startTime())
                MessageUtil.sendMessageToUi(service, 124, Gson().toJson(data))
                showSpeed(service, data)
                last = now
            }
        }
    }

    /** The routing error in a core failure: the geo list a rule names and the file that lacks it. */
    private fun routingError(e: Throwable): CoreRoutingError? {
        val message = e.message ?: return null
        val match = Regex("failed to load geo\\w+: (\\S+) > .*?(geo\\w+\\.dat)").find(message) ?: return null
        return CoreRoutingError(message, match.groupValues[2], match.groupValues[1])
    }

    /**
     * Stops the core once per start and tells the screens (33). The start time is cleared first,
     * so the core's shutdown callback, which stops the service again, finds nothing left to stop.
     */
    fun stopCoreLoop() {
        val service = serviceRef?.get()?.getService() ?: return
        if (coreStateHolder.stateFlow.value == null) return
        coreStateHolder.stateFlow.value = null
        statisticsJob?.cancel()
        stopXrayPoint()
        service.unregisterReceiver(receiveMessageHandler)
        MessageUtil.sendMessageToUi(service, 33, "")
        cancelNotification(service)
    }

    /** When the running core started, 0 while it is stopped. */
    fun startTime(): Long = coreStateHolder.stateFlow.value ?: 0L

    /** The app's notification channel, created when missing; the subscription updates post on it too. */
    fun notificationChannel(context: Context): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(
                    NOTIFICATION_CHANNEL,
                    context.getString(R.string.service_notification_channel),
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }
        return NOTIFICATION_CHANNEL
    }

    private fun showNotification(service: Service, serverName: String?) {
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager = manager
        val strings = HappContextWrapper.applyLocale(service, Utils.getAppLocale())
        notificationChannel(strings)
        // Tapping the notification opens the app.
        val launch = service.packageManager.getLaunchIntentForPackage(service.packageName)?.let {
            PendingIntent.getActivity(service, 0, it, PendingIntent.FLAG_IMMUTABLE)
        }
        val builder = NotificationCompat.Builder(service, NOTIFICATION_CHANNEL)
            .setSmallIcon(R.drawable.ic_glob)
            .setContentTitle(serverName ?: strings.getString(R.string.app_name))
            .setContentText(strings.getString(R.string.service_notification_running))
            .setContentIntent(launch)
            .setOngoing(true)
        notificationBuilder = builder
        service.startForeground(NOTIFICATION_ID, builder.build())
    }

    /**
     * With the settings' speed switch on (pref_speed_enabled), the notification shows the proxy's
     * download and upload speed of [data], as the statistics screen computes it; else the plain
     * running text.
     */
    private fun showSpeed(service: Service, data: StatisticsDataForSend) {
        val builder = notificationBuilder ?: return
        val strings = HappContextWrapper.applyLocale(service, Utils.getAppLocale())
        fun speed(type: StatisticsType) =
            ((data.dataPassed[TrafficType.PROXY]?.get(type) ?: 0L) / data.passedTime.coerceAtLeast(1)).formatSpeed()
        builder.setContentText(
            if (!MMKV.defaultMMKV().decodeBool("pref_speed_enabled", false)) strings.getString(R.string.service_notification_running)
            else strings.getString(R.string.service_notification_speed, speed(StatisticsType.DOWNLOAD), speed(StatisticsType.UPLOAD))
        )
        notificationManager?.notify(NOTIFICATION_ID, builder.build())
    }

    private fun cancelNotification(service: Service) {
        service.stopForegroundCompat()
        notificationManager?.cancel(NOTIFICATION_ID)
    }

    internal class ReceiveMessageHandler : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            val serviceControl = serviceRef?.get() ?: return
            // 13: client asks for the core state, answered with 14 (running) or 15 (not running); 42: stop;
            // 5: the routing settings changed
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

                // The core runs again with the new routing. The start is queued behind the core's
                // stop, which runs on the same dispatcher.
                5 -> {
                    val context = serviceControl.getService().applicationContext
                    serviceControl.stop()
                    scope.launch { XRayServiceManager.startVpnService(context, false) }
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
