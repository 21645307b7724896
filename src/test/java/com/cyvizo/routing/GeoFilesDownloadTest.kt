/*
 * Tests DownloadGeoFilesManager, the app-wide downloader of a routing profile's geoip and geosite
 * files. In one test both downloads fail. New managers are then built to check that they restore
 * the failed states and report them to a listener registered afterwards. The other test opens the
 * core routing error dialog over the profiles screen. Its update button must then download both
 * files of the active profile from a local server into the profile's geo files directory.
 */
package com.cyvizo.routing

import androidx.core.os.bundleOf
import com.cyvizo.HappApplication
import com.cyvizo.dto.DownloadFilesInfo
import com.cyvizo.feature.routing.profile.RoutingProfilesActivity
import com.cyvizo.ui.dialog_fragments.BaseDialogFragment
import com.cyvizo.ui.dialog_fragments.DialogCoreRoutingErrorFragment
import com.cyvizo.ui.awaitMain
import com.cyvizo.util.DownloadGeoFilesManager
import com.cyvizo.util.enums.GeoFileType
import com.cyvizo.util.enums.StateDownloadFile
import com.cyvizo.util.interfaces.DownloadGeoFilesListener
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GeoFilesDownloadTest {
    private val app get() = HappApplication.instance
    private val manager get() = app.downloadGeoFilesManager

    /**
     * Every GeoFileType must be on disk in the profile's geoFilesDir with exactly the bytes of the
     * bundled asset of the same name, the same bytes serveGeoFiles serves.
     */
    private fun assertFilesDownloaded(name: String) {
        val settings = app.routeSettingsRepository.getRouteSettings(name)!!.settings
        GeoFileType.entries.forEach {
            assertArrayEquals(app.assets.open(it.fileName).use { s -> s.readBytes() }, File(settings.geoFilesDir, it.fileName).readBytes())
        }
    }

    /** A listener that notes each call. */
    private class Recorder : DownloadGeoFilesListener {
        /**
         * Events are kept in call order; onProgress calls are not recorded.
         */
        val events = mutableListOf<String>()
        override fun onProgress(info: DownloadFilesInfo) = Unit
        override fun onFinished(profileName: String, success: Boolean) {
            events += "finished $profileName $success"
        }
        override fun onStart() {
            events += "start"
        }
    }

    @Test
    fun aRestartKeepsFailuresAndTellsThemToNewListeners() {
        val profile = importProfile("Home", "not a url", "http://127.0.0.1:1/geosite.dat")
        runBlocking { manager.checkAndDownload(profile) }
        val expected = mapOf(GeoFileType.GEOIP to StateDownloadFile.LINK_NOT_CORRECT, GeoFileType.GEOSITE to StateDownloadFile.FAILURE)
        lateinit var restarted: DownloadGeoFilesManager
        // A new manager is built on every try, since only a new one reads the stored states; the
        // wait retries until they match, and restarted keeps the last one built.
        awaitMain {
            restarted = DownloadGeoFilesManager()
            // Each download is matched to its type by the file name at the end of its path; first
            // throws if a path matches none.
            restarted.downloads.associate { d -> GeoFileType.entries.first { d.path.endsWith(it.fileName) } to d.state } == expected
        }
        val recorder = Recorder()
        val cache = app.routeSettingsRepository.getRouteSettings("Home")!!
        // For a file that failed, registerListener returns false and at once tells the new
        // listener that Home finished without success, with no "start" event.
        assertFalse(restarted.registerListener(DownloadGeoFilesManager.getFilePath(GeoFileType.GEOIP, cache), recorder))
        assertEquals(listOf("finished Home false"), recorder.events)
    }

    @Test
    fun theCoreRoutingErrorDialogUpdatesBothFilesOfTheActiveProfile() {
        val server = serveGeoFiles()
        try {
            // activate = true because the dialog updates the active profile's files.
            importProfile("Home", server.url("geoip.dat"), server.url("geosite.dat"), activate = true)
            val host = Robolectric.buildActivity(RoutingProfilesActivity::class.java).setup().get()
            val dialog = DialogCoreRoutingErrorFragment().apply {
                arguments = bundleOf("core_routing_file_name" to "geosite.dat", "core_routing_sections_name" to "google")
            }
            BaseDialogFragment.show(host.supportFragmentManager, dialog, "DialogCoreRoutingErrorFragment", android.R.id.content)
            awaitMain { dialog.isResumed }
            assertEquals(
                "The core did not start: google is missing from geosite.dat. Update the geo files, or run anyway.",
                dialog.binding.tvContent.text.toString()
            )
            dialog.binding.btnUpdate.performClick()
            // Done means the dialog has closed, the download list is empty and Home is no longer
            // downloading; only then are both files expected on disk.
            awaitMain { !dialog.isAdded && manager.downloads.isEmpty() && !manager.isDownloading("Home") }
            assertFilesDownloaded("Home")
        } finally {
            server.stop(0)
        }
    }
}
