package com.cyvizo.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.TextView
import com.cyvizo.HappApplication
import com.cyvizo.R
import com.cyvizo.closedPort
import com.cyvizo.dto.enums.SubscriptionAutoConnectType
import com.cyvizo.listeningSocket
import com.cyvizo.saveServers
import com.cyvizo.routing.serveGeoFiles
import com.cyvizo.routing.url
import com.cyvizo.service.ServiceControl
import com.cyvizo.ui.dialog_fragments.DialogCoreRoutingErrorFragment
import com.sun.net.httpserver.HttpServer
import com.cyvizo.service.XRayAntiFilterServiceManager
import com.cyvizo.service.XRayProxyOnlyService
import com.cyvizo.service.XRayVpnService
import com.cyvizo.util.MmkvManager
import com.cyvizo.util.XRayConfigUtil
import com.cyvizo.viewmodel.MainViewModel.AntiFilterState
import coil3.util.CoilUtils
import java.io.File
import org.junit.After
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Connecting, disconnecting and pinging from the main screen, as the user does it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MainActivityConnectTest.SystemVpn::class])
class MainActivityConnectTest : MainScreenTesting() {

    /**
     * The system's side of an accepted VPN: the interface the Builder asks for, which Robolectric
     * never gives. Its close is left out, as closing a descriptor needs java.io opened on JDK 17.
     */
    @Implements(VpnService.Builder::class)
    class SystemVpn {
        /**
         * Each call opens a new temp file read-write and wraps it, so the core gets a real
         * descriptor to use as its tun interface.
         */
        @Implementation
        fun establish(): ParcelFileDescriptor =
            object : ParcelFileDescriptor(open(File.createTempFile("tun", null), MODE_READ_WRITE)) {
                override fun close() = Unit
            }
    }

    /**
     * Runs before every test so view models from an earlier test are not reused.
     */
    @Before
    fun freshViewModels() = resetViewModelFactory()

    /** Stops a core left running; the stop runs on the main looper, which the next test resets. */
    @After
    fun stopCore() {
        XRayAntiFilterServiceManager.stopCoreLoop()
        idleMain()
    }

    /** Starts the core service as Android would for the intent the screen sent; other services are skipped. */
    private fun runStartedService(activity: MainActivity): ServiceControl {
        var intent: Intent? = null
        // The start may be sent only after work that the click posts, so settle polls until a core
        // intent shows up; the lambda keeps it in intent for use below.
        settle(activity) { intent = nextCoreIntent(activity); intent != null }
        assertNotNull("no service started", intent)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent!!.component!!.className) as Class<android.app.Service>
        // Runs onCreate and then onStartCommand with start id 1; the result must implement
        // ServiceControl so tests can reach the Android Service behind it.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get() as ServiceControl
    }

    /**
     * generateSequence ends at the first null, so this removes queued starts until one lies in
     * com.cyvizo.service. Starts before it are dropped, starts after it stay queued, and null
     * means no core start was queued.
     */
    private fun nextCoreIntent(activity: MainActivity): Intent? =
        generateSequence { shadowOf(activity.application).nextStartedService }
            .firstOrNull { it.component!!.className.startsWith("com.cyvizo.service.") }

    private fun state(activity: MainActivity) = activity.viewModel.antiFilterState.value

    /**
     * The power button's picture is loaded with Coil, so its state is read as the data of the last
     * request, a raw resource id.
     */
    private fun powerImage(activity: MainActivity) =
        CoilUtils.result(activity.findViewById(R.id.btn_power))?.request?.data

    /**
     * Every row of the first card must be laid out, since findViewByPosition is asserted non-null.
     * Each row gives "name: affiliation text", for example "server 1: 12 ms".
     */
    private fun rowTexts(activity: MainActivity): List<String> {
        val rows = rows(card(activity, 0))
        return (0 until rows.adapter!!.itemCount).map { i ->
            val row = rows.layoutManager!!.findViewByPosition(i)!!
            row.findViewById<TextView>(R.id.config_name).text.toString() + ": " +
                row.findViewById<TextView>(R.id.config_affiliation_info).text
        }
    }

    @Test
    fun thePowerButtonAsksForConsentStartsTheVpnAndASecondTapStopsIt() {
        saveServers(closedPort())
        val activity = start().get()
        // In the default VPN mode, the first tap asks the system for consent before any service
        // starts.
        activity.findViewById<View>(R.id.btn_power).performClick()
        // The system's consent dialog, accepted.
        val consent = shadowOf(activity).nextStartedActivityForResult
        // Returning RESULT_OK to the consent request is what makes the screen send the VPN service
        // start.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null)
        val service = runStartedService(activity)
        assertTrue(service is XRayVpnService)
        // The wait needs both the state and the Coil image to catch up before either is asserted.
        settle(activity) { state(activity) == AntiFilterState.STARTED && powerImage(activity) == R.raw.ic_power_on }
        assertEquals(AntiFilterState.STARTED, state(activity))
        assertEquals(R.raw.ic_power_on, powerImage(activity))

        activity.findViewById<View>(R.id.btn_power).performClick()
        settle(activity) { state(activity) == AntiFilterState.STOPPED && powerImage(activity) == R.raw.ic_power_off }
        assertEquals(R.raw.ic_power_off, powerImage(activity))
        // The second tap stops the same service instance that the first one started, and that
        // service stops itself.
        assertTrue(shadowOf(service.getService()).isStoppedBySelf)
    }

    @Test
    fun connectAndDisconnectDeepLinksStartAndStopTheProxyOnlyService() {
        MmkvManager.settingsStorage().encode("pref_mode", "PROXY")
        saveServers(closedPort())
        val controller = start()
        val activity = controller.get()
        // newIntent hands the link to the running activity through onNewIntent; in PROXY mode the
        // start is for XRayProxyOnlyService.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("happ://connect")))
        assertTrue(runStartedService(activity) is XRayProxyOnlyService)
        settle(activity) { state(activity) == AntiFilterState.STARTED }
        assertTrue(activity.viewModel.isRunning())

        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("happ://disconnect")))
        settle(activity) { state(activity) == AntiFilterState.STOPPED }
        assertEquals(AntiFilterState.STOPPED, state(activity))
    }

    @Test
    fun pingingAGroupShowsTheDelayOrAFailureInTheRowsSortedByIt() {
        // With PING sorting, the rows of a group are ordered by their measured delay.
        MmkvManager.settingsStorage().encode("pref_subscription_config_sort_type", "PING")
        // The closed port is saved first and shows as server 0, the listening socket as server 1;
        // only server 1 can answer the ping.
        listeningSocket().use { server ->
            saveServers(closedPort(), server.localPort)
            val activity = start().get()
            settle(activity) { rows(card(activity, 0)).childCount == 2 }
            card(activity, 0).findViewById<View>(R.id.config_group_ping).performClick()
            // Waiting for the last row covers both the failed ping and the re-sort that moves
            // server 0 below server 1.
            settle(activity) { rowTexts(activity).last() == "server 0: Failed" }
            val (first, second) = rowTexts(activity)
            // The delay is whatever the loopback connect takes, so only its pattern is checked;
            // the row text serves as the failure message.
            assertTrue(first, first.matches(Regex("server 1: \\d+ ms")))
            assertEquals("server 0: Failed", second)
        }
    }

    @Test
    fun connectOnOpenPingsTheOpenedGroupAndConnectsTheLowestDelay() {
        MmkvManager.settingsStorage().encode("pref_mode", "PROXY")
        // Connect on open, together with LOWEST_DELAY stored by its ordinal, makes opening the
        // screen ping the group and start the core without any tap.
        MmkvManager.settingsStorage().encode("pref_connect_on_open_subscription", true)
        MmkvManager.settingsStorage().encode("pref_connect_to_subscription", SubscriptionAutoConnectType.LOWEST_DELAY.ordinal)
        listeningSocket().use { server ->
            val (_, open) = saveServers(closedPort(), server.localPort)
            val activity = start().get()
            runStartedService(activity)
            settle(activity) { state(activity) == AntiFilterState.STARTED }
            assertEquals(AntiFilterState.STARTED, state(activity))
            // SELECTED_SERVER in the main storage holds the id of the server the connection uses.
            assertEquals(open, MmkvManager.mainStorage().decodeString("SELECTED_SERVER"))
        }
    }

    @Test
    fun withoutASubscriptionThePowerButtonWarns() {
        val activity = start().get()
        activity.findViewById<View>(R.id.btn_power).performClick()
        // The warning is a DialogAlert, found by its class's simple name used as the fragment tag.
        settle(activity) { activity.supportFragmentManager.findFragmentByTag(DialogAlert::class.java.simpleName) != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag(DialogAlert::class.java.simpleName) as DialogAlert
        assertEquals(
            activity.getString(R.string.main_error_no_subscriptions_title),
            dialog.requireDialog().findViewById<TextView>(R.id.tv_title).text.toString()
        )
        // No core start is queued, because the tap only warned.
        assertEquals(null, nextCoreIntent(activity))

        // a restart, as on rotation, closes the warning, whose texts and actions do not survive it
        val again = controllers.last().recreate().get()
        settle(again) { again.supportFragmentManager.findFragmentByTag(DialogAlert::class.java.simpleName) == null }
    }

    private fun routingErrorDialog(activity: MainActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogCoreRoutingErrorFragment>().firstOrNull()

    /** A start with routing by a profile whose geo files are not downloaded: the core fails on them. */
    private fun startWithoutGeoFiles(geo: HttpServer): MainActivity {
        MmkvManager.settingsStorage().encode("pref_mode", "PROXY")
        // With rules on, the core routes by the active profile and so needs that profile's geo
        // files.
        MmkvManager.settingsStorage().encode("pref_enable_rules", true)
        // The geoip and geosite URLs point at the local geo server, and the geosite:google rule
        // makes the core read geosite.dat, which has not been downloaded. true imports the profile
        // as the active one, while the last test imports q with false as an inactive profile.
        HappApplication.instance.routeSettingsRepository.importProfile(
            """{"name":"p","geoipUrl":"${geo.url("geoip.dat")}","geositeUrl":"${geo.url("geosite.dat")}","directDomain":["geosite:google"]}""",
            true
        )
        saveServers(closedPort())
        val activity = start().get()
        // PROXY mode asks for no consent, so the tap goes straight to a service start.
        activity.findViewById<View>(R.id.btn_power).performClick()
        runStartedService(activity)
        settle(activity) { routingErrorDialog(activity) != null }
        val text = routingErrorDialog(activity)!!.binding.tvContent.text.toString()
        assertTrue(text, text.contains("google is missing from geosite.dat"))
        // The failed start leaves START_FAILURE behind, and the callers carry on from that state.
        assertEquals(AntiFilterState.START_FAILURE, state(activity))
        return activity
    }

    @Test
    fun aMissingGeoFileShowsTheRoutingErrorWhoseUpdateDownloadsBothFiles() {
        val geo = serveGeoFiles()
        try {
            val activity = startWithoutGeoFiles(geo)
            // Update downloads geoip.dat and geosite.dat from the geo server into the active
            // profile's geoFilesDir.
            routingErrorDialog(activity)!!.binding.btnUpdate.performClick()
            val dir = HappApplication.instance.routeSettingsRepository.getCurrentRouteSettings()!!.settings.geoFilesDir
            // length() is 0 for a missing file, so this waits until both files exist with content
            // and the dialog has closed.
            settle(activity) { routingErrorDialog(activity) == null && listOf("geoip.dat", "geosite.dat").all { File(dir, it).length() > 0 } }
            assertTrue(File(dir, "geosite.dat").exists() && File(dir, "geoip.dat").exists())

            // With both files in place, the same profile now starts without an error.
            activity.findViewById<View>(R.id.btn_power).performClick()
            runStartedService(activity)
            settle(activity) { state(activity) == AntiFilterState.STARTED }
            assertEquals(AntiFilterState.STARTED, state(activity))
        } finally {
            geo.stop(0)
        }
    }

    /** The routing error's "Run": the core starts without the profile's rules. */
    private fun runWithoutRouting(activity: MainActivity) {
        // Run in the dialog sends a new start, which runStartedService then carries out.
        routingErrorDialog(activity)!!.binding.btnRun.performClick()
        runStartedService(activity)
        settle(activity) { state(activity) == AntiFilterState.STARTED }
        assertEquals(null, routingErrorDialog(activity))
    }

    @Test
    fun theRoutingErrorsRunStartsWithoutRoutingOnce() {
        val geo = serveGeoFiles()
        try {
            val activity = startWithoutGeoFiles(geo)
            runWithoutRouting(activity)
            // the next start routes by the profile again, and fails on its geo files again
            activity.findViewById<View>(R.id.btn_power).performClick()
            // The first tap stops the connection that started without routing; the second starts a
            // new one, which again routes by the profile.
            settle(activity) { state(activity) == AntiFilterState.STOPPED }
            activity.findViewById<View>(R.id.btn_power).performClick()
            runStartedService(activity)
            settle(activity, "the routing error") { routingErrorDialog(activity) != null }
        } finally {
            geo.stop(0)
        }
    }

    @Test
    fun theGlobalProxySwitchRestartsTheRunningConnectionWithoutOrWithTheRules() {
        val geo = serveGeoFiles()
        try {
            val activity = startWithoutGeoFiles(geo)
            runWithoutRouting(activity)
            // Opens the routing settings of the active profile p while its connection is running
            // without routing.
            Robolectric.buildActivity(
                RoutingSettingsActivity::class.java, Intent().putExtra("routingNameProfile", "p")
            ).setup().use { screen ->
                val globalProxy = screen.get().findViewById<View>(R.id.cl_proxy_edit_switch)
                // on: the core starts again and proxies everything
                globalProxy.performClick()
                // Each flip of the switch restarts the core, so each flip needs its own service
                // start run by hand.
                runStartedService(activity)
                settle(activity) { state(activity) == AntiFilterState.STARTED }
                // off: it starts again with the rules, which fail on the missing geo files
                globalProxy.performClick()
                runStartedService(activity)
                settle(activity, "the routing error") { routingErrorDialog(activity) != null }
            }
        } finally {
            geo.stop(0)
        }
    }

    @Test
    fun profileScreensAndInactiveProfilesLeaveTheConnectionAndTheActiveFakeDnsSwitchRestartsItWithFakeDns() {
        MmkvManager.settingsStorage().encode("pref_mode", "PROXY")
        val repository = HappApplication.instance.routeSettingsRepository
        // p is imported as the active profile, with both remote and domestic DNS set, and q as an
        // inactive one.
        repository.importProfile("""{"name":"p","remoteDnsIp":"8.8.8.8","domesticDnsIp":"9.9.9.9"}""", true)
        repository.importProfile("""{"name":"q","remoteDnsIp":"8.8.8.8"}""", false)
        // first() is the id of the only saved server, and config() below builds for it.
        val guid = saveServers(closedPort()).first()
        val activity = start().get()
        activity.findViewById<View>(R.id.btn_power).performClick()
        runStartedService(activity)
        settle(activity) { state(activity) == AntiFilterState.STARTED }
        // Rebuilds the config JSON for that server from the stored settings each time it is
        // called.
        fun config() = XRayConfigUtil.getConfig(activity, guid, true, 4).json
        fun profileScreen(name: String) = Robolectric.buildActivity(
            RoutingRulesActivity::class.java, Intent(activity, RoutingRulesActivity::class.java).putExtra("profileName", name)
        ).setup()

        // a change to a profile that is not the active one leaves the connection alone
        profileScreen("q").use { it.get().binding.clFakeDnsEnabled.performClick() }
        settle(activity) { true }
        // A null here means the change to q queued no core service start.
        assertEquals(null, nextCoreIntent(activity))
        profileScreen("p").use { profile ->
            settle(activity) { true }
            assertEquals(null, nextCoreIntent(activity))
            assertEquals(AntiFilterState.STARTED, state(activity))
            // Just opening p's screen changes nothing, so the config for the server still has no
            // fakedns.
            assertFalse(config().contains("fakedns"))

            // Turning fake DNS on for the active profile restarts the core, so a new service start
            // has to be run.
            profile.get().binding.clFakeDnsEnabled.performClick()
            runStartedService(activity)
            settle(activity) { state(activity) == AntiFilterState.STARTED }
        }
        val config = JSONObject(config())
        assertEquals("fakedns", config.getJSONObject("dns").getJSONArray("servers").getString(0))
        assertEquals("198.18.0.0/15", config.getJSONArray("fakedns").getJSONObject(0).getString("ipPool"))
        val sniffing = config.getJSONArray("inbounds").getJSONObject(0).getJSONObject("sniffing")
        assertEquals("[\"http\",\"tls\",\"fakedns\"]", sniffing.getJSONArray("destOverride").toString())
    }
}
