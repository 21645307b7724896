package com.cyvizo.feature.subscription_settings

import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import com.cyvizo.R
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.dto.enums.SubscriptionAutoConnectType
import com.cyvizo.service.SubscriptionUpdater
import com.cyvizo.ui.awaitMain
import com.cyvizo.ui.widget.CustomSpinner
import com.cyvizo.util.MmkvManager
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubscriptionSettingsActivityTest {
    private val settings get() = MmkvManager.settingsStorage()

    private fun start() = Robolectric.buildActivity(SubscriptionSettingsActivity::class.java).setup().get()

    @Test
    fun switchesShowTheStoredChoiceAndTheAutoConnectTypeIsStored() {
        settings.encode("pref_ping_on_open_subscription", true)
        val activity = start()
        // the bound switches show the stored choice and the main screen's default
        assertTrue(activity.findViewById<SwitchCompat>(R.id.csc_ping_on_open).isChecked)
        assertTrue(activity.findViewById<SwitchCompat>(R.id.csc_reject_duplicates).isChecked)

        activity.findViewById<CustomSpinner>(R.id.spinner_auto_connect).setSelection(1)
        awaitMain { settings.containsKey("pref_connect_to_subscription") }
        assertEquals(
            SubscriptionAutoConnectType.LOWEST_DELAY,
            SubscriptionAutoConnectType.fromValue(settings.decodeInt("pref_connect_to_subscription", 0))
        )
    }

    @Test
    fun intervalFieldTakesOnlyMinutesInRange() {
        val interval = start().findViewById<EditText>(R.id.et_auto_update_interval)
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
        awaitMain { settings.decodeBool("pref_send_hwid_enabled_subscription", false) }

        val headers = mutableMapOf<String, String?>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/sub") { exchange ->
            headers["ua"] = exchange.requestHeaders.getFirst("User-Agent")
            headers["hwid"] = exchange.requestHeaders.getFirst("x-hwid")
            exchange.sendResponseHeaders(200, 0)
            exchange.close()
        }
        server.start()
        try {
            runBlocking {
                SubscriptionUpdater.download(SubscriptionItem(), true, "http://127.0.0.1:${server.address.port}/sub")
            }
        } finally {
            server.stop(0)
        }
        assertEquals("agent/1", headers["ua"])
        assertEquals(true, headers["hwid"]?.isNotEmpty())
    }
}
