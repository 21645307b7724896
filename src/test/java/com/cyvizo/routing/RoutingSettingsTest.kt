/*
 * Tests the rule list editor, reached the way a user gets there. openEditor builds each activity
 * from the intent the previous one started: from RoutingRulesActivity through
 * RoutingSettingsActivity to RoutingSettingsEditActivity for one list. The first test saves a
 * mixed block list and checks how it is split, then flips the global proxy switch. The second
 * downloads the geo files from a local server, then picks a geosite name in
 * RoutingSettingsEditSearchActivity, which adds it to the direct domain list.
 */
package com.cyvizo.routing

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvizo.HappApplication
import com.cyvizo.R
import com.cyvizo.feature.routing.settings.RoutingSettingsEditActivity
import com.cyvizo.ui.RoutingRulesActivity
import com.cyvizo.ui.RoutingSettingsActivity
import com.cyvizo.ui.RoutingSettingsEditSearchActivity
import com.cyvizo.ui.awaitMain
import com.cyvizo.util.enums.GeoFileType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class RoutingSettingsTest {
    private val repository get() = HappApplication.instance.routeSettingsRepository

    /** From the profile screen through "edit rules" to the editor of the [row] list. */
    private fun openEditor(row: Int): RoutingSettingsEditActivity {
        val rules = Robolectric.buildActivity(
            RoutingRulesActivity::class.java,
            Intent(HappApplication.instance, RoutingRulesActivity::class.java).putExtra("profileName", "Home")
        ).setup().get()
        // Robolectric only records the started intents, so each next activity is built from
        // shadowOf(...).nextStartedActivity to get the extras as sent.
        rules.binding.clEditRules.performClick()
        val settings = Robolectric.buildActivity(
            RoutingSettingsActivity::class.java, shadowOf(rules).nextStartedActivity
        ).setup().get()
        // row is the view id of a list's row on the settings screen, such as R.id.cl_block or
        // R.id.cl_direct.
        settings.findViewById<android.view.View>(row).performClick()
        return Robolectric.buildActivity(
            RoutingSettingsEditActivity::class.java, shadowOf(settings).nextStartedActivity
        ).setup().get()
    }

    @Test
    fun editsTheBlockListAndTheGlobalProxySwitch() {
        importProfile("Home")
        val editor = openEditor(R.id.cl_block)
        editor.findViewById<TextView>(R.id.et_routing_content)
            .setText("geoip:private\n10.0.0.0/8\n\ngeosite:category-ads\nexample.com\nfc00::/7")
        // Saving splits the lines: geoip: entries and IPv4 or IPv6 ranges go to blockIp, geosite:
        // entries and plain domains to blockDomain, each in input order, and the blank line is
        // dropped.
        editor.findViewById<android.view.View>(R.id.btn_save).performClick()
        val settings = repository.getRouteSettings("Home")!!.settings
        assertEquals(listOf("geoip:private", "10.0.0.0/8", "fc00::/7"), settings.blockIp)
        assertEquals(listOf("geosite:category-ads", "example.com"), settings.blockDomain)
        // Editing the block list leaves the proxy lists empty.
        assertTrue(settings.proxyIp.isEmpty() && settings.proxyDomain.isEmpty())

        // Built straight from an intent carrying "routingNameProfile", the extra this screen is
        // given by name.
        val screen = Robolectric.buildActivity(
            RoutingSettingsActivity::class.java,
            Intent().putExtra("routingNameProfile", "Home")
        ).setup().get()
        screen.findViewById<android.view.View>(R.id.cl_proxy_edit_switch).performClick()
        assertTrue(repository.getRouteSettings("Home")!!.settings.isProxyGlobal)
    }

    @Test
    fun searchListsTheProfilesGeositeNamesAndAddsTheTappedOne() {
        val server = serveGeoFiles()
        try {
            val profile = importProfile("Home", server.url("geoip.dat"), server.url("geosite.dat"))
            runBlocking { HappApplication.instance.downloadGeoFilesManager.checkAndDownload(profile) }
            // The geosite update time is set once the downloaded file is stored, so waiting for it
            // means the file is on disk.
            awaitMain { repository.getRouteSettings("Home")!!.settings.geositeUpdateTime != null }
        } finally {
            // The server stops before the search, which works from the downloaded geosite file.
            server.stop(0)
        }
        val editor = openEditor(R.id.cl_direct)
        editor.findViewById<TextView>(R.id.et_routing_content).setText("example.com")
        editor.findViewById<android.view.View>(R.id.btn_search).performClick()
        // The popup's item ids are GeoFileType ordinals, so this picks the geosite list.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(GeoFileType.GEOSITE.ordinal, 0)
        // The search is started for a result, so its intent comes from
        // nextStartedActivityForResult.
        val searchIntent = shadowOf(editor).nextStartedActivityForResult.intent
        val search = Robolectric.buildActivity(RoutingSettingsEditSearchActivity::class.java, searchIntent).setup().get()

        val list = search.findViewById<RecyclerView>(R.id.rv_geo_file_groups)
        awaitMain { list.childCount > 0 }
        val rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.geo_file_value_name) }
        // The names are in alphabetical order, with a header row of each first letter before its
        // group.
        assertEquals(
            listOf("C", "geosite:category-ads", "G", "geosite:google", "P", "geosite:private", "T", "geosite:telegram"),
            rows.map { it.text.toString() }
        )
        rows.first { it.text == "geosite:google" }.performClick()
        val settings = repository.getRouteSettings("Home")!!.settings
        // Right after the tap, with no save in the editor, the stored direct list holds the
        // editor's text followed by the picked name, and nothing goes to proxyDomain.
        assertEquals(listOf("example.com", "geosite:google"), settings.directDomain)
        assertTrue(settings.proxyDomain.isEmpty())
    }
}
