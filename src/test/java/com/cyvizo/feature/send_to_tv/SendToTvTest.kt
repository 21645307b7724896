package com.cyvizo.feature.send_to_tv

import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiManager
import android.util.Base64
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cyvizo.HappApplication
import com.cyvizo.R
import com.cyvizo.closedPort
import com.cyvizo.dto.SendTVGetResponse
import com.cyvizo.dto.SocketServerInfo
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.feature.subscription_sync.SubscriptionSyncDialogFragment
import com.cyvizo.feature.subscription_sync.SubscriptionSyncDialogFragment.DialogFlow
import com.cyvizo.listeningSocket
import com.cyvizo.ui.DialogAlert
import com.cyvizo.ui.MainActivity
import com.cyvizo.ui.MainScreenTesting
import com.cyvizo.util.HappConfigManager
import com.cyvizo.util.MmkvManager
import com.cyvizo.util.Utils
import com.cyvizo.util.startApiStandIn
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo

/** Subscriptions sent from a phone to a TV: both sides as MainActivity opens them. */
@RunWith(RobolectricTestRunner::class)
class SendToTvTest : MainScreenTesting() {
    /**
     * Reads the TV's QR payload and writes the phone's socket payload in the same JSON form.
     */
    private val gson = Gson()
    private lateinit var api: HttpServer
    /**
     * Uncaught exceptions from background threads land here, and tearDown fails the test if any
     * did.
     */
    private val crashes = CopyOnWriteArrayList<Throwable>()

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
        // The handler is reset before asserting, so a failed assertion does not leave it set for
        // later tests.
        Thread.setDefaultUncaughtExceptionHandler(null)
        api.stop(0)
        assertEquals("uncaught", emptyList<Throwable>(), crashes.toList())
    }

    private fun <T : Any> await(activity: MainActivity, what: String, value: () -> T?): T {
        var found: T? = null
        // The value is captured inside the predicate, so the caller gets the value that ended the
        // wait.
        settle(activity, what) { found = value(); found != null }
        return found!!
    }

    /** Opens [link] in the running main screen, as Android hands it a tapped or scanned deep link. */
    private fun open(link: String) = controllers.single().newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    /**
     * Sorted, so the comparison does not depend on import order.
     */
    private fun storedServerNames() =
        MmkvManager.loadConfigs().mapNotNull { MmkvManager.decodeServerConfig(it)?.name }.sorted()

    /**
     * A null result means the dialog is absent or not of that type.
     */
    private fun syncDialog(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentByTag("DialogSubscriptionSync") as? SubscriptionSyncDialogFragment

    /**
     * Found by type with the first match taken, so an earlier send dialog must be removed before
     * another is looked up.
     */
    private fun sendDialog(activity: MainActivity): Fragment? =
        activity.supportFragmentManager.fragments.firstOrNull { it is DialogSubscriptionSendToTVFragment }

    private val twoLinks = arrayOf("vless://a@127.0.0.1:1001#one", "trojan://b@127.0.0.1:1002#two")

    /** The TV without subscriptions opens the receive dialog and shows its link as a QR code. */
    private fun openReceiveDialog(tv: MainActivity): SubscriptionSyncDialogFragment {
        // The link with nothing after the slash opens the receive side.
        open("happ://senddevice/")
        // Waits for the Mobile flow, not just the dialog, since qrData is read from that flow.
        return await(tv, "the receive dialog") { syncDialog(tv)?.takeIf { it.dialogFlow.value is DialogFlow.Mobile } }
    }

    @Test
    fun tvReceivesTheLinksSentToTheSocketOfItsSendToDeviceLinkAndImportsThem() {
        val tv = start().get()
        val dialog = openReceiveDialog(tv)
        val payload = (dialog.dialogFlow.value as DialogFlow.Mobile).qrData
        // The QR payload decodes to a SocketServerInfo JSON naming the TV's address and port.
        val info = gson.fromJson(Utils.decode(payload), SocketServerInfo::class.java)
        assertEquals("127.0.0.1", info.ip)

        // The client plays the phone, sending straight to the advertised socket.
        val client = SendToTVClient(HappApplication.instance.apiManager())
        assertEquals(true, runBlocking { client.sendDataToServerViaSocket(info, twoLinks) }.isSuccess)
        await(tv, "both links imported") { storedServerNames().takeIf { it == listOf("one", "two") } }
        await(tv, "the dialog closed") { if (syncDialog(tv) == null) true else null }
    }

    /** Switches the receive dialog to the web flow; gives the code it shows. */
    private fun webCode(tv: MainActivity): String {
        val dialog = openReceiveDialog(tv)
        // The web-input button switches the dialog to its web flow.
        dialog.requireView().findViewById<View>(R.id.btn_web_input).performClick()
        val code = await(tv, "the web code") { (dialog.dialogFlow.value as? DialogFlow.Web)?.qrData }
        assertEquals(code, dialog.requireView().findViewById<TextView>(R.id.tv_browser_code).text.toString())
        return code
    }

    @Test
    fun tvWebFlowShowsACodeAndImportsWhatTheBrowserPostsToTheApiUnderIt() {
        val tv = start().get()
        val code = webCode(tv)

        // The browser's body: the links joined by newlines, base64 without wrapping, inside a data
        // field.
        val data = Base64.encodeToString(twoLinks.joinToString("\n").toByteArray(), Base64.NO_WRAP)
        val post = URL("http://127.0.0.1:${api.address.port}/sendtv/$code").openConnection() as HttpURLConnection
        post.requestMethod = "POST"
        post.doOutput = true
        post.outputStream.use { it.write("""{"data":"$data"}""".toByteArray()) }
        assertEquals(200, post.responseCode)
        await(tv, "both links imported") { storedServerNames().takeIf { it == listOf("one", "two") } }
    }

    @Test
    fun tvWebFlowImportsWhatThePhoneSendsToItsCode() {
        val tv = start().get()
        val code = webCode(tv)
        // the phone's URL-safe base64 of these links holds '_' and needs no padding
        val links = arrayOf("vless://u@127.0.0.1:5#web??1", "vless://u@127.0.0.1:5#web>>2")
        val client = SendToTVClient(HappApplication.instance.apiManager())
        // A SocketServerInfo with only the code and no address sends through the API.
        assertEquals(true, runBlocking { client.sendDataToServerViaApi(SocketServerInfo(code, null, null), links) }.isSuccess)
        // Sorted, web>>2 comes first because '>' precedes '?'.
        await(tv, "both links imported") { storedServerNames().takeIf { it == listOf("web>>2", "web??1") } }
    }

    /** A phone with a subscription and a server of its own, as the import stores them. */
    private fun startPhone(): MainActivity {
        // With a null id saveSubscription returns the id it stored under, which the import below
        // uses.
        val subId = MmkvManager.saveSubscription(SubscriptionItem(remarks = "provider", url = "https://provider.example/sub"), null)
        HappConfigManager.importBatchConfig("vless://p@127.0.0.1:2001#provided", subId, true)
        val phone = start().get()
        // Waits for a non-empty group list, so the send dialog has a card to tick.
        await(phone, "the list loaded") { phone.viewModel.groupsLiveData.value?.takeIf { it.isNotEmpty() } }
        return phone
    }

    /**
     * Opens the TV's link on the phone, which has subscriptions to send, ticks the subscription,
     * sends; gives the dialog's status text.
     */
    private fun sendSubscription(phone: MainActivity, payload: String): String {
        open("happ://senddevice/$payload")
        val dialog = await(phone, "the send dialog") { sendDialog(phone)?.view }
        val list = dialog.findViewById<RecyclerView>(R.id.rv_config_groups)
        val card = await(phone, "the subscription's card") { list.layoutManager?.findViewByPosition(0) }
        val send = dialog.findViewById<View>(R.id.btn_send)
        // Send stays disabled until a card is ticked.
        assertEquals(false, send.isEnabled)
        card.findViewById<CheckBox>(R.id.config_group_checkbox).performClick()
        await(phone, "send enabled") { send.isEnabled.takeIf { it } }
        send.performClick()
        val result = dialog.findViewById<TextView>(R.id.tv_status)
        // Waits past the empty and sending texts to the final status.
        return await(phone, "the result") {
            result.text.toString().takeIf { it.isNotEmpty() && it != phone.getString(R.string.send_to_tv_sending) }
        }
    }

    @Test
    fun phoneSendsTheTickedSubscriptionToTheTvsSocket() {
        val phone = startPhone()
        listeningSocket().use { tvSocket ->
            val received = Executors.newSingleThreadExecutor().submit<List<String>> {
                // readLines returns only when the phone closes the connection, so the result holds
                // everything sent.
                tvSocket.accept().use { it.getInputStream().bufferedReader().readLines() }
            }
            // The same form as the TV's QR payload: SocketServerInfo JSON, then base64.
            val payload = Utils.encodeBase64(gson.toJson(SocketServerInfo("tv", "127.0.0.1", tvSocket.localPort)))
            assertEquals(phone.getString(R.string.send_to_tv_success), sendSubscription(phone, payload))
            // The phone sends the subscription's URL, not its servers.
            assertEquals(listOf("https://provider.example/sub"), received.get())
        }
    }

    @Test
    fun phoneSendsThroughTheApiToTheCodeOfTheTvsWebFlow() {
        // a link with the code the web flow shows: the TV reads what was sent back from the API
        val phone = startPhone()
        // A bare code instead of an encoded address makes the phone send through the API.
        assertEquals(phone.getString(R.string.send_to_tv_success), sendSubscription(phone, "K7Q2Z"))
        val get = URL("http://127.0.0.1:${api.address.port}/sendtv/K7Q2Z").openConnection() as HttpURLConnection
        // The TV side reads the data back from the API under that code.
        val data = gson.fromJson(get.inputStream.reader().readText(), SendTVGetResponse::class.java).data
        // The data is URL-safe base64 without wrapping, holding the subscription URL.
        assertEquals("https://provider.example/sub", String(Base64.decode(data, Base64.NO_WRAP or Base64.URL_SAFE)))
    }

    @Test
    fun sendErrorsShowTheirReason() {
        val phone = startPhone()
        // a TV address where nothing listens
        val payload = Utils.encodeBase64(gson.toJson(SocketServerInfo("tv", "127.0.0.1", closedPort())))
        // closedPort gives a port nothing listens on, so the socket send fails.
        assertEquals(phone.getString(R.string.send_to_tv_err_socket), sendSubscription(phone, payload))
        // no API to reach on a network with internet, then no network at all
        api.stop(0)
        // online gives the connectivity service whose active network is cleared below.
        val connectivity = online(phone)
        // The earlier send dialog is removed so sendDialog finds the new one.
        phone.supportFragmentManager.beginTransaction().remove(sendDialog(phone)!!).commitNow()
        assertEquals(phone.getString(R.string.send_to_tv_err_unknown), sendSubscription(phone, "K7Q2Z"))
        // No active network at all turns the error into the no-internet message.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        phone.supportFragmentManager.beginTransaction().remove(sendDialog(phone)!!).commitNow()
        assertEquals(phone.getString(R.string.send_to_tv_err_no_internet), sendSubscription(phone, "K7Q2Z"))
    }

    @Test
    fun withoutSubscriptionsTheSendStepWarnsAndAFailedReceiveTellsSo() {
        val phone = start().get()
        // Any loaded list, even an empty one, is enough before opening the link.
        await(phone, "the list loaded") { phone.viewModel.groupsLiveData.value }
        open("happ://senddevice/K7Q2Z")
        val warning = await(phone, "the warning") {
            phone.supportFragmentManager.fragments.filterIsInstance<DialogAlert>().singleOrNull()?.view
        }
        assertEquals(phone.getString(R.string.send_to_tv_err_no_subs), warning.findViewById<TextView>(R.id.tv_content).text.toString())
        // With no subscriptions the send dialog never opens.
        assertEquals(null, sendDialog(phone))

        // the receive dialog's server ending with nothing received
        phone.onServerStopped()
        // The earlier warning may still be shown, so the failure text is looked for among all
        // alert texts.
        await(phone, "the failure message") {
            phone.supportFragmentManager.fragments.filterIsInstance<DialogAlert>()
                .mapNotNull { it.view?.findViewById<TextView>(R.id.tv_content)?.text?.toString() }
                .takeIf { phone.getString(R.string.send_to_tv_failed_to_receive) in it }
        }
    }
}
