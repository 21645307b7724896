/*
 * Drives the core services with no screen open. XRayServiceManager queues a service start, and
 * runStartedService builds and starts that service the way Android would. A MainViewModel
 * registered for ACTION_ACTIVITY broadcasts records each state the service reports. Tests wait on
 * antiFilterState for each step, send messages to the running service through MessageUtil, and
 * read the shadow notification manager and the broadcast log. After each test the core loop is
 * stopped and the default locale is set back to US, since one test switches the app to Russian.
 */
package com.cyvizo.service

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.IntentFilter
import android.os.LocaleList
import android.os.Looper
import android.view.View
import com.cyvizo.R
import com.cyvizo.closedPort
import com.cyvizo.dto.StatisticsDataForSend
import com.cyvizo.extension.registerReceiverCompat
import com.cyvizo.saveServers
import com.cyvizo.ui.UISettingsActivity
import com.cyvizo.ui.awaitMain
import com.cyvizo.ui.idleMain
import com.cyvizo.util.MessageUtil
import com.cyvizo.util.MmkvManager
import com.cyvizo.util.Utils
import com.cyvizo.viewmodel.MainViewModel
import com.cyvizo.viewmodel.MainViewModel.AntiFilterState
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import java.time.Duration
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class XRayServiceTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var viewModel: MainViewModel

    /** The screen's side, as MainActivity wires it: the view model hears the service. */
    @Before
    fun listen() {
        viewModel = MainViewModel(app)
        // Registered on the application rather than on an activity, so it hears the service's
        // broadcasts for the whole test.
        app.registerReceiverCompat(viewModel.activityReceiver, IntentFilter(MessageUtil.ACTION_ACTIVITY))
    }

    @After
    fun stopCore() {
        // The stop runs on the main looper, so idleMain lets it finish inside this test.
        XRayAntiFilterServiceManager.stopCoreLoop()
        idleMain()
        // The notification test stores pref_language ru, which changes the default locale; the
        // other tests expect US.
        Locale.setDefault(Locale.US)
        LocaleList.setDefault(LocaleList(Locale.US))
    }

    /** Starts the service as Android would for the intent XRayServiceManager sent. */
    private fun runStartedService(): ServiceControl {
        // nextStartedService removes the oldest queued start, so each call uses up one intent. The
        // class comes from the intent because the mode decides between XRayVpnService and
        // XRayProxyOnlyService.
        val intent = shadowOf(app).nextStartedService
        assertNotNull("no service started", intent)
        val service = Class.forName(intent.component!!.className)
        // create followed by startCommand with flags 0 and start id 1 runs onCreate and
        // onStartCommand; the built service must implement ServiceControl so getService() can
        // reach the Android Service.
        return Robolectric.buildService(service as Class<android.app.Service>, intent).create()
            .startCommand(0, 1).get() as ServiceControl
    }

    @Test
    fun proxyModeStartsReportsAndStops() {
        saveServers(closedPort())
        // PROXY mode makes the manager pick XRayProxyOnlyService, so neither VPN consent nor a tun
        // interface is involved.
        MmkvManager.settingsStorage().encode("pref_mode", "PROXY")

        XRayServiceManager.startVpnService(app, false)
        var service = runStartedService()
        assertTrue(service is XRayProxyOnlyService)
        awaitMain { viewModel.antiFilterState.value == AntiFilterState.STARTED }
        assertTrue(viewModel.isRunning())
        assertNotNull(shadowOf(service.getService()).lastForegroundNotification)
        // Each second the screens hear how long the connection has been up.
        Thread.sleep(1100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The statistics broadcast is the one whose key extra is 124, and its content extra holds
        // StatisticsDataForSend as JSON.
        val statistics = shadowOf(app).broadcastIntents.last { it.getIntExtra("key", 0) == 124 }
        assertTrue(Gson().fromJson(statistics.getStringExtra("content"), StatisticsDataForSend::class.java).currentTime >= 1000)

        // The screen asks whether the core runs.
        MessageUtil.sendMessageToService(app, 13, "")
        awaitMain { viewModel.antiFilterState.value == AntiFilterState.RUNNING }

        // The routing changed: the core stops and its service starts again.
        MessageUtil.sendMessageToService(app, 5, "")
        awaitMain { viewModel.antiFilterState.value == AntiFilterState.STOPPED }
        // The restart queues a fresh service start, which has to be run by hand just like the
        // first one.
        service = runStartedService()
        awaitMain { viewModel.antiFilterState.value == AntiFilterState.STARTED }

        // Stopping through Utils makes the running service stop itself, which shows as
        // isStoppedBySelf on its shadow.
        Utils.stopVpnService(app)
        awaitMain { viewModel.antiFilterState.value == AntiFilterState.STOPPED }
        assertFalse(viewModel.isRunning())
        assertTrue(shadowOf(service.getService()).isStoppedBySelf)
    }

    @Test
    fun theNotificationShowsTheSpeedOnlyWithTheSpeedSwitchOnInTheChosenLanguage() {
        // The language is stored in the default MMKV instance, not in settingsStorage, and it
        // decides the language of the running service's notification text.
        MMKV.defaultMMKV().encode("pref_language", "ru")
        saveServers(closedPort())
        MmkvManager.settingsStorage().encode("pref_mode", "PROXY")
        XRayServiceManager.startVpnService(app, false)
        runStartedService()
        awaitMain { viewModel.antiFilterState.value == AntiFilterState.STARTED }
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Sleeps in real time and advances the looper so the service's next timed notification
        // update runs; single() also checks that the service keeps exactly one notification.
        fun textASecondLater(): String? {
            Thread.sleep(1100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            return notifications.allNotifications.single().extras.getString(Notification.EXTRA_TEXT)
        }
        assertEquals("Подключено", textASecondLater())

        // Each call opens the settings screen, clicks the speed row and closes the screen through
        // use, which flips the setting that the running service reads.
        fun toggleSpeed() = Robolectric.buildActivity(UISettingsActivity::class.java).setup().use {
            it.get().findViewById<View>(R.id.cl_enable_speed).performClick()
        }
        toggleSpeed()
        // the stand-in core moves no traffic
        assertEquals("Подключено · ↓ 0.00 B/s ↑ 0.00 B/s", textASecondLater())
        toggleSpeed()
        assertEquals("Подключено", textASecondLater())
    }

    @Test
    fun startFailuresReachTheScreen() {
        // Nothing selected: no config to run.
        XRayServiceManager.startVpnService(app, false)
        val first = runStartedService()
        // No pref_mode is stored in this test, and the manager picks XRayVpnService.
        assertTrue(first is XRayVpnService)
        awaitMain { viewModel.antiFilterState.value == AntiFilterState.START_FAILURE }
        assertTrue(shadowOf(first.getService()).isStoppedBySelf)

        // VPN mode: the core asks for the tun interface, which the system here never gives.
        saveServers(closedPort())
        // Cleared so the next wait needs a new START_FAILURE from the second start, not the one
        // left over from the first.
        viewModel.antiFilterState.value = null
        XRayServiceManager.startVpnService(app, false)
        val second = runStartedService()
        awaitMain { viewModel.antiFilterState.value == AntiFilterState.START_FAILURE }
        assertFalse(viewModel.isRunning())
        assertTrue(shadowOf(second.getService()).isStoppedBySelf)
    }
}
