package com.cyvizo.feature.subscription_sync

import android.net.wifi.WifiManager
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cyvizo.HappApplication
import com.cyvizo.R
import com.cyvizo.dto.SocketServerInfo
import com.cyvizo.feature.send_to_tv.SendToTVClient
import com.cyvizo.feature.subscription_sync.SubscriptionSyncDialogFragment.DialogFlow
import com.cyvizo.util.Utils
import com.cyvizo.util.startApiStandIn
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWifiInfo

/**
 * The TV's receive dialog in a host that stands for MainActivity (not in the build yet): it hands
 * each received link to its host.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionSyncDialogFragmentTest {
    class Host : FragmentActivity(), SubscriptionSyncDialogFragment.Listener {
        val urls = CopyOnWriteArrayList<String>()

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }

        override fun onUrlReceived(url: String) {
            urls += url
        }

        override fun onServerStopped() = Unit
    }

    private lateinit var api: HttpServer
    private val crashes = CopyOnWriteArrayList<Throwable>()
    private val twoLinks = arrayOf("vless://a@127.0.0.1:1001#one", "trojan://b@127.0.0.1:1002#two")

    @Before
    fun setUp() {
        // the API and this device's Wi-Fi address are on this machine
        api = startApiStandIn()
        val wifiInfo = ShadowWifiInfo.newInstance()
        shadowOf(wifiInfo).setInetAddress(InetAddress.getLoopbackAddress())
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager::class.java))
            .setConnectionInfo(wifiInfo)
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
    }

    @After
    fun tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(null)
        api.stop(0)
        assertEquals("uncaught", emptyList<Throwable>(), crashes.toList())
    }

    private fun <T : Any> await(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            value()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Opens the dialog as MainActivity.showSubscriptionSyncDialog does, once it shows its QR code. */
    private fun open(host: Host): SubscriptionSyncDialogFragment {
        val dialog = SubscriptionSyncDialogFragment().apply { showsDialog = false }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, dialog, "DialogSubscriptionSync").commitNow()
        await("the QR code") { dialog.dialogFlow.value as? DialogFlow.Mobile }
        return dialog
    }

    @Test
    fun receivesTheLinksSentToTheSocketOfItsSendToDeviceLinkThenCloses() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val dialog = open(host)
        val payload = (dialog.dialogFlow.value as DialogFlow.Mobile).qrData
        val info = Gson().fromJson(Utils.decode(payload), SocketServerInfo::class.java)
        assertEquals("127.0.0.1", info.ip)

        val client = SendToTVClient((RuntimeEnvironment.getApplication() as HappApplication).apiManager())
        assertEquals(true, runBlocking { client.sendDataToServerViaSocket(info, twoLinks) }.isSuccess)
        await("both links") { host.urls.takeIf { it.size == 2 } }
        assertEquals(twoLinks.toList(), host.urls.toList())
        await("the dialog closed") { if (host.supportFragmentManager.findFragmentByTag("DialogSubscriptionSync") == null) true else null }
    }

    @Test
    fun webFlowShowsACodeAndReceivesWhatTheBrowserPostsToTheApiUnderIt() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val dialog = open(host)
        dialog.requireView().findViewById<View>(R.id.btn_web_input).performClick()
        val code = await("the web code") { (dialog.dialogFlow.value as? DialogFlow.Web)?.qrData }
        assertEquals(code, dialog.requireView().findViewById<TextView>(R.id.tv_browser_code).text.toString())

        val data = Base64.encodeToString(twoLinks.joinToString("\n").toByteArray(), Base64.NO_WRAP)
        val post = URL("http://127.0.0.1:${api.address.port}/sendtv/$code").openConnection() as HttpURLConnection
        post.requestMethod = "POST"
        post.doOutput = true
        post.outputStream.use { it.write("""{"data":"$data"}""".toByteArray()) }
        assertEquals(200, post.responseCode)
        await("both links") { host.urls.takeIf { it.size == 2 } }
        assertEquals(twoLinks.toList(), host.urls.toList())
    }
}
