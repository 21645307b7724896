/*
 * Walks the report screen from empty to sent: send stays disabled until there is both text and
 * consent, the counter shows the text length, and sending opens a chooser around a send intent
 * before the screen closes.
 */
package com.cyvizo.feature.report

import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.cyvizo.R
import com.cyvizo.ui.idleMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReportActivityTest {
    @Test
    fun sendIsEnabledOnlyWithTextAndConsentAndHandsTheReportToAnApp() {
        val controller = Robolectric.buildActivity(ReportActivity::class.java).setup()
        val activity = controller.get()
        val text = activity.findViewById<EditText>(R.id.et_report)
        val consent = activity.findViewById<CheckBox>(R.id.check_box)
        val send = activity.findViewById<TextView>(R.id.send_button)
        idleMain()
        assertFalse(send.isEnabled)

        text.setText("No traffic")
        idleMain()
        // No traffic is 10 characters, the space counted.
        assertEquals("10", activity.findViewById<TextView>(R.id.tv_symbols_indicator).text.toString())
        assertFalse(send.isEnabled)

        consent.performClick()
        idleMain()
        assertTrue(send.isEnabled)

        // Clearing the text disables send again, with consent still ticked.
        text.setText("")
        idleMain()
        assertFalse(send.isEnabled)

        text.setText("No traffic")
        idleMain()
        send.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val report = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, report.action)
        val body = report.getStringExtra(Intent.EXTRA_TEXT)!!
        // The body starts with the typed text, a blank line, then the app version.
        assertTrue(body, body.startsWith("No traffic\n\nApp version: 1.0\n"))
        assertTrue(activity.isFinishing)
        // Closing the controller takes the finishing activity through destroy.
        controller.close()
    }
}
