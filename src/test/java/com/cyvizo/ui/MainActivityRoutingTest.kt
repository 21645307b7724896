/*
 * Starts the main screen under Robolectric to check the geo files of the first start, routing
 * profiles imported from a deep link and from a provider's config-url header, the update check on
 * resume, and server sorting chosen in the subscription settings screen. Geo files are compared
 * byte for byte with the app's bundled assets, and a profile's files are looked up in the geo
 * directory of that profile's route settings. Local HTTP servers stand in for a geo host and a
 * provider, and a socket that listens but never answers keeps one download in progress until the
 * test closes it.
 */
package com.cyvizo.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.cyvizo.HappApplication
import com.cyvizo.R
import com.cyvizo.clickRow
import com.cyvizo.dto.ServerAffiliationInfo
import com.cyvizo.feature.subscription_settings.SubscriptionSettingsActivity
import com.cyvizo.listeningSocket
import com.cyvizo.routing.serveGeoFiles
import com.cyvizo.routing.url
import com.cyvizo.saveServers
import com.cyvizo.util.MmkvManager
import com.cyvizo.util.Utils
import com.cyvizo.util.enums.GeoFileType
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.Base64
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import unnamed.UpdateFailureHandler

/** Geo files, routing profiles, the update check and the settings screens, from the main screen. */
@RunWith(RobolectricTestRunner::class)
class MainActivityRoutingTest : MainScreenTesting() {
    /**
     * Read on each use from HappApplication.instance, the current test's application.
     */
    private val app get() = HappApplication.instance

    /** The view model's receiver of message 61 must be on this test's application. */
    @Before
    fun freshViewModelFactory() = resetViewModelFactory()

    /**
     * The bundled asset bytes that a downloaded or copied geo file must match.
     */
    private fun bundled(type: GeoFileType) = app.assets.open(type.fileName).use { it.readBytes() }

    /**
     * The !! requires the named profile to have been imported already.
     */
    private fun profileFile(name: String, type: GeoFileType) =
        File(app.routeSettingsRepository.getRouteSettings(name)!!.settings.geoFilesDir, type.fileName)

    @Test
    fun theFirstStartCopiesTheBundledGeoFilesAndKeepsOnesAlreadyThere() {
        val dir = Utils.userAssetPath(app)
        // A marker file placed before start, which the first start must leave as it is.
        File(dir, GeoFileType.GEOSITE.fileName).writeText("kept")
        val activity = start().get()
        val geoip = File(dir, GeoFileType.GEOIP.fileName)
        // Waits on the size first, since the copy may still be running, then compares the bytes.
        settle(activity) { geoip.length() == bundled(GeoFileType.GEOIP).size.toLong() }
        assertArrayEquals(bundled(GeoFileType.GEOIP), geoip.readBytes())
        assertEquals("kept", File(dir, GeoFileType.GEOSITE.fileName).readText())
    }

    @Test
    fun aRoutingDeeplinkImportsTheProfileAndTheToolbarShowsItsGeoFilesDownload() {
        val geo = serveGeoFiles()
        // accepts connections and never answers, until closed
        val stalled = listeningSocket()
        try {
            // geoip points at the stalled socket and geosite at the working server, so the status
            // stays visible after geosite is written.
            val profile = """{"name":"Home","geoipUrl":"http://127.0.0.1:${stalled.localPort}/geoip.dat",""" +
                """"geositeUrl":"${geo.url("geosite.dat")}"}"""
            val controller = start()
            val activity = controller.get()
            val status = activity.findViewById<TextView>(R.id.toolbar_geo_files_text)
            val link = "happ://routing/" + Base64.getEncoder().encodeToString(profile.toByteArray())
            controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

            settle(activity) { status.isVisible && profileFile("Home", GeoFileType.GEOSITE).exists() }
            assertEquals("Home", app.routeSettingsRepository.getActiveProfileName())
            assertTrue(status.isVisible)
            assertEquals(activity.getString(R.string.routing_downloading_geo_files), status.text.toString())
            assertArrayEquals(bundled(GeoFileType.GEOSITE), profileFile("Home", GeoFileType.GEOSITE).readBytes())

            // the stalled download fails: nothing of the profile downloads any more
            stalled.close()
            settle(activity) { !status.isVisible }
            assertFalse(status.isVisible)
            // No geoip file, not even a partial one, is left in the profile's directory.
            assertFalse(profileFile("Home", GeoFileType.GEOIP).exists())
        } finally {
            // Closed again in finally in case an assertion failed earlier; closing an already
            // closed socket has no effect.
            stalled.close()
            geo.stop(0)
        }
    }

    @Test
    fun aProvidersConfigUrlHeaderImportsItsProfileAndTheMainScreenDownloadsItsGeoFiles() {
        val geo = serveGeoFiles()
        // /sub answers one link plus a config-url header naming this server's own /routing, which
        // answers a "Work" profile whose geo URLs point at the geo server.
        val provider = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/sub") {
                // address.port here is this provider's own port, known once create has bound it.
                it.responseHeaders.add("config-url", "http://127.0.0.1:${address.port}/routing")
                reply(it, "trojan://pw@a.example:443#a")
            }
            createContext("/routing") {
                reply(it, """{"name":"Work","geoipUrl":"${geo.url("geoip.dat")}","geositeUrl":"${geo.url("geosite.dat")}"}""")
            }
            start()
        }
        try {
            val activity = start().get()
            online(activity)
            activity.getSystemService(ClipboardManager::class.java)
                .setPrimaryClip(ClipData.newPlainText("", "http://127.0.0.1:${provider.address.port}/sub"))
            activity.findViewById<View>(R.id.btn_clipboard).performClick()

            // Waits until every geo file type exists for the profile, then checks that Work is
            // active and each file matches its asset.
            settle(activity) { GeoFileType.entries.all { profileFile("Work", it).exists() } }
            assertEquals("Work", app.routeSettingsRepository.getActiveProfileName())
            GeoFileType.entries.forEach { assertArrayEquals(bundled(it), profileFile("Work", it).readBytes()) }
        } finally {
            provider.stop(0)
            geo.stop(0)
        }
    }

    private fun reply(exchange: com.sun.net.httpserver.HttpExchange, body: String) {
        // body.length counts characters, which equals the byte count for the ASCII bodies used
        // here.
        exchange.sendResponseHeaders(200, body.length.toLong())
        exchange.responseBody.use { it.write(body.toByteArray()) }
    }

    @Test
    fun theUpdateCheckOnResumeEndsInTheNoUpdatePath() {
        // The flag makes the resume run the update check; the test waits for the failure handler's
        // log, then expects the flag cleared, no alert and the activity still open.
        HappApplication.needCheckUpdate = true
        // Clearing the log first means only this run's entries satisfy the wait.
        ShadowLog.clear()
        val activity = start().get()
        awaitMain { ShadowLog.getLogsForTag(UpdateFailureHandler.TAG).isNotEmpty() }
        assertFalse(HappApplication.needCheckUpdate)
        assertNull(activity.supportFragmentManager.findFragmentByTag(DialogAlert::class.java.simpleName))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun sortByDelayPickedInTheSubscriptionSettingsReordersTheServers() {
        // a failed test (-1) sorts last
        val (failed, slow, fast) = saveServers(1, 2, 3)
        // Pings of -1, 300 and 20 ms; sorting by delay gives server 2 (20), server 1 (300), then
        // server 0 (failed).
        mapOf(failed to -1L, slow to 300L, fast to 20L).forEach { (guid, ping) ->
            MmkvManager.serverAffiliationStorage?.encode(guid, Gson().toJson(ServerAffiliationInfo(ping)))
        }
        val controller = start()
        val activity = controller.get()
        fun names() = rows(card(activity, 0)).let { list ->
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.config_name).text.toString() }
        }
        settle(activity) { names().size == 3 }
        assertEquals(listOf("server 0", "server 1", "server 2"), names())

        // the screen is started as Android starts any screen of the manifest
        val settings = Robolectric.buildActivity(SubscriptionSettingsActivity::class.java)
        // The main screen is paused before the settings screen comes up and resumed after it
        // closes, and the new order shows after that resume.
        controller.pause()
        settings.setup().get().findViewById<RecyclerView>(R.id.rv_sort_server)
            .clickRow { it.findViewById<TextView>(R.id.sort_server_name).text == "By delay" }
        settings.pause().stop().destroy()
        controller.resume()

        settle(activity) { names() == listOf("server 2", "server 1", "server 0") }
        assertEquals(listOf("server 2", "server 1", "server 0"), names())
    }
}
