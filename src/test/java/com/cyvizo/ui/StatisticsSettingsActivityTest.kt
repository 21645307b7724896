/*
 * Drives StatisticsSettingsActivity under Robolectric by posting messages through
 * MessageUtil.sendMessageToUi and reading its TextViews once the main looper has run. Message 124
 * carries a statistics JSON, and message 41 with an empty body resets the screen. The tests check
 * the totals, the speeds and the connected-time clock, check that the clock stops once the
 * activity is destroyed, and check that unparsable JSON draws nothing.
 */
package com.cyvizo.ui

import android.os.Looper
import android.widget.TextView
import com.cyvizo.R
import com.cyvizo.util.MessageUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StatisticsSettingsActivityTest {
    private val statistics =
        """{"passedTime":2,"currentTime":60000,"dataPassed":{"PROXY":{"DOWNLOAD":5000,"UPLOAD":1024},"DIRECT":{"DOWNLOAD":2048,"UPLOAD":0}}}"""

    private val controller = Robolectric.buildActivity(StatisticsSettingsActivity::class.java)

    @After
    fun close() = controller.close()

    @Test
    fun showsWhatTheServiceBroadcastsAndClearsItOnTheServiceReset() {
        val activity = controller.setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

        // The currentTime of 60000 ms shows as 00:01:00 before the clock ticks on.
        MessageUtil.sendMessageToUi(activity, 124, statistics)
        // Sent twice, the byte counts add up: proxy download is 2 × 5000 = 10000 B, shown as 10000
        // / 1024 = 9.77 KB. Speed uses one message over passedTime: 5000 / 2 = 2500 B/s, shown as
        // 2.44 KB/s.
        MessageUtil.sendMessageToUi(activity, 124, statistics)
        idleMain()
        // The connection's time, which then counts on by the second.
        assertTrue(text(R.id.tv_connected_time).startsWith("00:01:0"))
        assertEquals("2.44 KB/s", text(R.id.tv_proxy_download_speed))
        assertEquals("512.00 B/s", text(R.id.tv_proxy_upload_speed))
        assertEquals("9.77 KB", text(R.id.tv_proxy_download_total))
        assertEquals("2.00 KB", text(R.id.tv_proxy_upload_total))
        assertEquals("4.00 KB", text(R.id.tv_direct_download_total))
        assertEquals("0.00 B", text(R.id.tv_direct_upload_total))

        MessageUtil.sendMessageToUi(activity, 41, "")
        idleMain()
        assertEquals("00:00:00", text(R.id.tv_connected_time))
        assertEquals("", text(R.id.tv_connected_since))
        assertEquals("0.00 B/s", text(R.id.tv_proxy_download_speed))
        assertEquals("0.00 B", text(R.id.tv_proxy_download_total))
    }

    @Test
    fun leavingTheScreenStopsItsClock() {
        val activity = controller.setup().get()
        MessageUtil.sendMessageToUi(activity, 124, statistics)
        idleMain()
        controller.pause().stop().destroy()
        val time = activity.findViewById<TextView>(R.id.tv_connected_time).text.toString()
        // Three seconds of looper time would have moved the clock if a tick were still posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(time, activity.findViewById<TextView>(R.id.tv_connected_time).text.toString())
    }

    @Test
    fun malformedStatisticsAreDropped() {
        val activity = controller.setup().get()
        MessageUtil.sendMessageToUi(activity, 124, "{not json")
        idleMain()
        // The parse failure leaves the field at its empty initial text.
        assertEquals("", activity.findViewById<TextView>(R.id.tv_proxy_download_total).text.toString())
    }
}
