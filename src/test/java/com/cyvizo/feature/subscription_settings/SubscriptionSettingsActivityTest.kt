/*
 * Drives the subscription settings screen under Robolectric and checks what its controls write to
 * MMKV settings storage and what those stored values change elsewhere. Each test starts the
 * activity with start(), acts on a view, then waits with awaitMain until the stored value or the
 * visible effect appears. The last two tests put a local HttpServer behind the download path. One
 * reads the request headers that SubscriptionUpdater.download sends. The other lets the scheduled
 * WorkManager job fetch a subscription and replace its servers.
 */
package com.cyvizo.feature.subscription_settings

import android.app.Notification
import android.app.NotificationManager
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.cyvizo.R
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.dto.enums.SubscriptionAutoConnectType
import com.cyvizo.service.SubscriptionUpdater
import com.cyvizo.ui.awaitMain
import com.cyvizo.ui.widget.CustomSpinner
import com.cyvizo.util.HappConfigManager
import com.cyvizo.util.MmkvManager
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SubscriptionSettingsActivityTest {
    /**
     * A getter, so each use asks MmkvManager for the storage again instead of holding one
     * instance.
     */
    private val settings get() = MmkvManager.settingsStorage()

    /**
     * setup() takes the activity through create, start and resume, so its views are bound and
     * their listeners attached before a test touches them.
     */
    private fun start() = Robolectric.buildActivity(SubscriptionSettingsActivity::class.java).setup().get()

    @Test
    fun switchesShowTheStoredChoiceAndTheAutoConnectTypeIsStored() {
        // Written before start() so the activity reads it while binding; the reject-duplicates key
        // is left unset to check the value shown without a stored one.
        settings.encode("pref_ping_on_open_subscription", true)
        val activity = start()
        // the bound switches show the stored choice and the main screen's default
        assertTrue(activity.findViewById<SwitchCompat>(R.id.csc_ping_on_open).isChecked)
        assertTrue(activity.findViewById<SwitchCompat>(R.id.csc_reject_duplicates).isChecked)

        activity.findViewById<CustomSpinner>(R.id.spinner_auto_connect).setSelection(1)
        // The spinner's choice is stored asynchronously, so the test waits for the key to exist;
        // decodeInt's 0 is only a fallback.
        awaitMain { settings.containsKey("pref_connect_to_subscription") }
        assertEquals(
            SubscriptionAutoConnectType.LOWEST_DELAY,
            SubscriptionAutoConnectType.fromValue(settings.decodeInt("pref_connect_to_subscription", 0))
        )
    }

    @Test
    fun intervalFieldTakesOnlyMinutesInRange() {
        val interval = start().findViewById<EditText>(R.id.et_auto_update_interval)
        // Each append is checked on its own: "90" is kept, "x" is refused, and "00" would make
        // 9000, which the test expects to be refused as out of range, so both text and stored
        // string stay "90".
        interval.append("90")
        interval.append("x")
        interval.append("00")
        assertEquals("90", interval.text.toString())
        assertEquals("90", settings.decodeString("pref_auto_update_interval_subscription"))
    }

    @Test
    fun hwidAndUserAgentGoWithTheSubscriptionDownload() {
        val activity = start()
        activity.findViewById<EditText>(R.id.et_user_agent).setText("agent/1")
        activity.findViewById<SwitchCompat>(R.id.csc_send_hwid_enabled).isChecked = true
        // Waits until the hwid flag is stored, so the download below runs with it on.
        awaitMain { settings.decodeBool("pref_send_hwid_enabled_subscription", false) }

        val headers = mutableMapOf<String, String?>()
        // Port 0 lets the system pick a free port, read back through server.address.port.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/sub") { exchange ->
            headers["ua"] = exchange.requestHeaders.getFirst("User-Agent")
            headers["hwid"] = exchange.requestHeaders.getFirst("x-hwid")
            // A length of 0 makes HttpServer send a chunked body, and closing the exchange right
            // away ends it empty.
            exchange.sendResponseHeaders(200, 0)
            exchange.close()
        }
        server.start()
        try {
            runBlocking {
                SubscriptionUpdater.download(SubscriptionItem(), true, "http://127.0.0.1:${server.address.port}/sub")
            }
        } finally {
            // Stopped in finally so a failing download does not leave the port bound.
            server.stop(0)
        }
        assertEquals("agent/1", headers["ua"])
        // Only that some hwid header was sent is checked; its value is not fixed here.
        assertEquals(true, headers["hwid"]?.isNotEmpty())
    }

    @Test
    fun autoUpdateSchedulesTheUpdateOfEverySubscriptionWithANotificationAndTurningItOffCancelsIt() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/sub") { exchange ->
            val bytes = "vless://b@127.0.0.1:1002#new".toByteArray()
            // The body is one vless link named "new", which must replace the "old" server imported
            // below.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // The subscription's remarks, "local", is what the notification title is expected to show.
        val subId = MmkvManager.saveSubscription(SubscriptionItem(remarks = "local", url = "http://127.0.0.1:${server.address.port}/sub"), null)
        HappConfigManager.importBatchConfig("vless://a@127.0.0.1:1001#old", subId, false)
        fun names() = MmkvManager.loadConfigs().mapNotNull { MmkvManager.decodeServerConfig(it)?.name }

        val activity = start()
        val workManager = WorkManager.getInstance(activity)
        // singleOrNull yields null when there is no job or more than one, and the !! below then
        // fails the test.
        fun work() = workManager.getWorkInfosForUniqueWork("subscription_auto_update").get().singleOrNull()
        // Notifications, interval and first delay are all set before auto-update is switched on,
        // so the job is scheduled with them; 15 minutes is WorkManager's minimum period.
        activity.findViewById<SwitchCompat>(R.id.csc_auto_update_show_notifications).performClick()
        activity.findViewById<EditText>(R.id.et_auto_update_interval).setText("15")
        activity.findViewById<EditText>(R.id.et_auto_update_initial_delay).setText("0")
        val autoUpdate = activity.findViewById<SwitchCompat>(R.id.csc_auto_update_subs_enabled)
        autoUpdate.performClick()
        try {
            assertEquals(TimeUnit.MINUTES.toMillis(15), work()!!.periodicityInfo!!.repeatIntervalMillis)
            // with no first delay the first run is due at once: it replaces the servers and says so
            val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java))
            // The worker runs on its own, so the wait covers its fetch and import; both the new
            // server list and a posted notification must appear.
            awaitMain(20_000, "the new servers") { names() == listOf("new") && notifications.size() > 0 }
            assertEquals("local", notifications.allNotifications.single().extras.getString(Notification.EXTRA_TITLE))
        } finally {
            server.stop(0)
        }
        autoUpdate.performClick()
        // Switching off cancels the unique work, so its info is still found, in CANCELLED state.
        assertEquals(WorkInfo.State.CANCELLED, work()!!.state)
    }
}
