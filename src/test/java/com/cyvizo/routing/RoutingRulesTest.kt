/*
 * Tests the routing rules screen of one profile, opened by open() with the profile name as the
 * "profileName" extra. The first test follows the geo file rows against a local server through
 * never updated, updated, failed and bad-link states. The second changes the strategy and DNS
 * settings, then renames and deletes the profile, checking the repository after each step.
 * answerDialog closes the DialogInputCustom each edit opens and waits for its removal, so the next
 * step sees the stored result.
 */
package com.cyvizo.routing

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.cyvizo.HappApplication
import com.cyvizo.R
import com.cyvizo.dto.enums.EDnsType
import com.cyvizo.ui.DialogInputCustom
import com.cyvizo.ui.RoutingRulesActivity
import com.cyvizo.ui.awaitMain
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoutingRulesTest {
    private val repository get() = HappApplication.instance.routeSettingsRepository

    private fun open(name: String): RoutingRulesActivity = Robolectric.buildActivity(
        RoutingRulesActivity::class.java,
        Intent(HappApplication.instance, RoutingRulesActivity::class.java).putExtra("profileName", name)
    ).setup().get()

    /** Answers the input dialog the last click opened: with [text] and OK, or with its default button. */
    private fun answerDialog(activity: RoutingRulesActivity, text: String?) {
        // The dialog fragment is added asynchronously, so it is looked up by tag only once added.
        awaitMain { activity.supportFragmentManager.findFragmentByTag("DialogInputCustom")?.isAdded == true }
        val dialog = (activity.supportFragmentManager.findFragmentByTag("DialogInputCustom") as DialogInputCustom).dialog!!
        if (text == null) {
            dialog.findViewById<Button>(R.id.btn_neutral).performClick()
        } else {
            dialog.findViewById<EditText>(R.id.et_text).setText(text)
            dialog.findViewById<Button>(R.id.btn_positive).performClick()
        }
        // Waiting for removal keeps the next click from finding the old dialog under the same tag.
        awaitMain { activity.supportFragmentManager.findFragmentByTag("DialogInputCustom") == null }
    }

    @Test
    fun showsTheGeoFilesAndRefreshesThemFromTheirUrls() {
        val server = serveGeoFiles()
        try {
            // geosite points at a path the server answers with 404.
            importProfile("Home", server.url("geoip.dat"), server.url("missing.dat"))
            val activity = open("Home")
            val binding = activity.binding
            awaitMain { binding.tvGeoipTime.text == "Never updated" }
            assertEquals(server.url("geoip.dat"), binding.tvGeoipUrl.text.toString())
            // The warning shows while the profile's files are not yet downloaded.
            assertEquals(View.VISIBLE, binding.llGeoWarning.visibility)

            binding.ivRefreshGeoip.performClick()
            awaitMain { binding.tvGeoipTime.text.startsWith("Updated") }
            // The label's size and the file's length must both be 147 bytes, the served geoip.dat.
            assertTrue(binding.tvGeoipTime.text.toString(), binding.tvGeoipTime.text.endsWith(", 147 B"))
            assertEquals(147L, File(repository.getRouteSettings("Home")!!.settings.geoFilesDir, "geoip.dat").length())

            binding.ivRefreshGeosite.performClick()
            // The 404 is reported as a failed update, not as a bad link.
            awaitMain { binding.tvGeositeTime.text == "Update failed" }

            binding.clGeoSite.performClick()
            // Tapping the geosite row opens the URL dialog, and the new URL shows at once.
            answerDialog(activity, "not a url")
            assertEquals("not a url", binding.tvGeositeUrl.text.toString())
            binding.ivRefreshGeosite.performClick()
            // A URL that cannot be parsed gets its own message, and no update time is stored.
            awaitMain { binding.tvGeositeTime.text == "The link is not correct" }
            assertNull(repository.getRouteSettings("Home")!!.settings.geositeUpdateTime)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun storesStrategyAndDnsThenRenamesAndDeletesTheProfile() {
        importProfile("Home")
        val activity = open("Home")
        val binding = activity.binding
        // Position 2 stores "IPOnDemand", which the wait below uses as the sign that the other
        // changes were stored too.
        binding.spinnerDomainStrategy.setSelection(2)
        binding.spinnerRemoteType.setSelection(EDnsType.DOU.ordinal)
        binding.clFakeDnsEnabled.performClick()
        awaitMain { repository.getRouteSettings("Home")!!.settings.domainStrategy == "IPOnDemand" }
        var settings = repository.getRouteSettings("Home")!!.settings
        assertEquals(EDnsType.DOU, settings.remoteDnsType)
        // With DNS over UDP chosen, the remote DNS domain row is hidden.
        assertEquals(View.GONE, binding.clDnsRemoteEditDomain.visibility)
        assertTrue(settings.fakeDnsEnabled)

        binding.clDnsRemoteEditIp.performClick()
        answerDialog(activity, "1.1.1.1")
        assertEquals("1.1.1.1", repository.getRouteSettings("Home")!!.settings.remoteDnsIp)
        binding.clDnsRemoteEditIp.performClick()
        // null presses the neutral button, which sets the IP to 8.8.8.8.
        answerDialog(activity, null)
        settings = repository.getRouteSettings("Home")!!.settings
        assertEquals("8.8.8.8", settings.remoteDnsIp)

        binding.clGeoSettingsTitle.performClick()
        answerDialog(activity, "Office")
        assertNull(repository.getRouteSettings("Home"))
        // The rename moves the settings to Office, and the geo files directory follows the new
        // name.
        assertTrue(repository.getRouteSettings("Office")!!.settings.geoFilesDir.endsWith("/Office"))

        binding.clDeleteProfile.performClick()
        // Deleting closes the screen and removes the profile.
        awaitMain { activity.isFinishing }
        assertNull(repository.getRouteSettings("Office"))
    }
}
